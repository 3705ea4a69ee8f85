package fenredor.fengyangts.com.fenredor.Util;

import java.util.regex.Pattern;

/**
 * Input format checks for mobile numbers, passwords and postcodes.
 */
public class Validator {

    /**
     * Mainland mobile number: 11 digits, starting 13-19.
     */
    public static boolean isMobile(String mobile) {
        // Null gives false. The whole string must match, so spaces or a +86 prefix fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isPassword(String password) {
        // Only ASCII letters and digits are allowed. Five characters or any symbol fails.
        return password != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
    }

    /**
     * Six-digit postcode.
     */
    public static boolean isZipNO(String zip) {
        // Exactly six digits; letters or spaces fail.
        return zip != null && Pattern.matches("^\\d{6}$", zip);
    }
}
