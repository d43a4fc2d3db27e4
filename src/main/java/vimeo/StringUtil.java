/*
 * Two string checks: isEmpty accepts null, and isNumeric is true only when every character is a
 * digit.
 */
package vimeo;

class StringUtil {
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static boolean isNumeric(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
