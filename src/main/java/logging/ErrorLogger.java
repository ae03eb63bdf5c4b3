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
}
