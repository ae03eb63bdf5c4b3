package logging;

import android.util.Log;

/** Logs exceptions that the app catches and goes on from. */
public class ErrorLogger {

    public static final String TAG = "ErrorLogger";

    private static ErrorLogger instance;

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public void log(Throwable e) {
        logException(e);
    }

    public void logHandledException(Throwable e) {
        logException(e);
    }

    public void logError(Throwable e) {
        logException(e);
    }

    /** A message about the state of a class, logged with its name. */
    public void log(Class<?> source, String message) {
        Log.i(TAG, source.getSimpleName() + ": " + message);
    }
}
