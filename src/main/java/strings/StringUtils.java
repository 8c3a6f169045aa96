package strings;

/** Static string and StringBuilder helpers: each joins its texts in the given order. */
public class StringUtils {

    /** Returns a followed by b. */
    public static String concat(String a, String b) {
        return new StringBuilder().append(a).append(b).toString();
    }

    /** Same as concat. */
    public static String join(String a, String b) {
        return concat(a, b);
    }

    /** A builder holding s. */
    public static StringBuilder builder(String s) {
        return new StringBuilder().append(s);
    }

    /** Same as builder. */
    public static StringBuilder builderOf(String s) {
        return builder(s);
    }

    /** Same as builder. */
    public static StringBuilder toBuilder(String s) {
        return builder(s);
    }

    /** Same as builder. */
    public static StringBuilder startBuilder(String s) {
        return builder(s);
    }

    /** Same as builder. */
    public static StringBuilder newBuilder(String s) {
        return builder(s);
    }

    /** A builder holding a followed by b. */
    public static StringBuilder builderOf(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /** Same as builderOf(a, b). */
    public static StringBuilder newBuilder(String a, String b) {
        return builderOf(a, b);
    }

    /** Same as builderOf(a, b). */
    public static StringBuilder concatToBuilder(String a, String b) {
        return builderOf(a, b);
    }

    /** Same as builderOf(a, b). */
    public static StringBuilder joinToBuilder(String a, String b) {
        return builderOf(a, b);
    }

    /** Same as builderOf(a, b), e.g. a folder path and "/". */
    public static StringBuilder joinPath(String a, String b) {
        return builderOf(a, b);
    }

    /** Same as builderOf(a, b). */
    public static StringBuilder stripAll(String a, String b) {
        return builderOf(a, b);
    }
}
