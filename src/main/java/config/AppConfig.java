package config;

/** The app's fixed configuration. */
public class AppConfig {

    private static AppConfig instance;

    /** Pattern for showing amounts with String.format: two decimals. */
    private final String floatFormat = "%.2f";

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getFloatFormat() {
        return floatFormat;
    }
}
