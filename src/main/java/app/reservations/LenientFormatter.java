/*
 * Formats a message by putting arguments in place of each "%s" in order, without failing when
 * counts differ or when an argument's toString throws.
 */
package app.reservations;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static methods pertaining to strings, such as lenient string formatting.
 */
public abstract class LenientFormatter {


    /**
     * Fills placeholders left to right and stops at whichever runs out first. Unused "%s" stay
     * literal, and surplus arguments are appended in brackets. Example: ("%s of %s", 1) gives "1
     * of %s", and ("x=%s", 1, 2, 3) gives "x=1 [2, 3]".
     */
    public static String lenientFormat(String template, Object... args) {
        int ph = args.length;
        int tl = template.length();
        // Initial capacity allows an estimated 16 characters per argument.
        StringBuilder br = new StringBuilder(tl + 16 * ph);
        int i = 0;
        int p = 0;
        int q;
        while (i < args.length
                && (q = template.indexOf("%s", p)) != -1) {
            br.append(template, p, q);
            br.append(lenientToString(args[i]));
            p = q + "%s".length();
            i++;
        }
        // Copies the template text after the last substituted placeholder.
        br.append(template, p, template.length());
        if (i < args.length) {
            br.append(" [").append(lenientToString(args[i++]));
            while (i < args.length) {
                br.append(", ").append(lenientToString(args[i++]));
            }
            br.append("]");
        }
        return br.toString();
    }

    /**
     * Null gives "null". If toString throws, a warning with the exception is logged and
     * "<ClassName@hex threw ExceptionClass>" is returned instead.
     */
    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            String objectToString =
                    o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for " + objectToString, e);
            return "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
    }
}
