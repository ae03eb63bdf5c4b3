package phone;

/** Checks a phone number typed by the user. */
public class PhoneValidator {

    private static PhoneValidator instance;

    public static synchronized PhoneValidator getInstance() {
        if (instance == null) {
            instance = new PhoneValidator();
        }
        return instance;
    }

    /** An optional leading +, then 10 to 15 digits; spaces, dashes and brackets may separate them. */
    public boolean isValid(String phone) {
        return phone.matches("\\+?[\\d\\s()-]+") && phone.replaceAll("\\D", "").length() >= 10
                && phone.replaceAll("\\D", "").length() <= 15;
    }
}
