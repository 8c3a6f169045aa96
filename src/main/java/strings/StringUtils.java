package strings;

/** Static string and StringBuilder helpers: each joins its texts in the given order. */
public class StringUtils {

    /** Returns a followed by b. */
    public static String concat(String a, String b) {
        return new StringBuilder().append(a).append(b).toString();
    }

    /** A builder holding s. */
    public static StringBuilder builder(String s) {
        return new StringBuilder().append(s);
    }

    /** A builder holding a followed by b. */
    public static StringBuilder builder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
