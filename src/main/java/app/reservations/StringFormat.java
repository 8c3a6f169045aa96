package app.reservations;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Contains static utility methods that pertain to string.
 */
public abstract class StringFormat {

    /**
     * Substitutes each {@code %s} placeholder in the template with the next argument. Any arguments
     * that are not matched by a placeholder are appended to the end of the formatted message in
     * square braces; a mismatch between placeholders and arguments does not throw.
     *
     * @param template a string containing zero or more {@code %s} placeholder sequences.
     * @param args the arguments to be substituted into the template string.
     */
    public static String format(String template, Object... args) {
        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        // templateStart marks the first template character not yet copied.
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // Placeholders are found left to right, each search starting after the previous match.
            // Example: format("a %s b %s", 1) gives "a 1 b %s".
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(lenientToString(args[i++]));
            // Skips the two characters of "%s".
            templateStart = placeholderStart + 2;
        }
        // Copies whatever follows the last used placeholder, or the whole template if none was
        // used.
        builder.append(template, templateStart, template.length());

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // Arguments left over are listed rather than dropped. Example: format("x %s", 1, 2, 3)
            // gives "x 1 [2, 3]".
            builder.append(" [");
            builder.append(lenientToString(args[i++]));
            while (i < args.length) {
                builder.append(", ");
                builder.append(lenientToString(args[i++]));
            }
            builder.append(']');
        }

        return builder.toString();
    }


    /**
     * Never throws for a null argument or a failing toString. Null becomes "null". An exception is
     * logged at WARNING and replaced with a marker such as "<Type@1a2b threw ExceptionType>".
     */
    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        }
        try {
            return o.toString();
        } catch (Exception e) {
            // Default toString() behavior - see Object.toString()
            String objectToString =
                    o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
            Logger.getLogger("com.google.common.base.Strings")
                    .logp(Level.WARNING,
                            "com.google.common.base.Strings",
                            "lenientToString",
                            "Exception during lenientFormat for " + objectToString,
                            e
                    );
            return "<" + objectToString + " threw " + e.getClass().getName() + ">";
        }
    }//lenientToString
}
