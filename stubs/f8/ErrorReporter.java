// Stand-in for f8.ErrorReporter of the outside libraries (not rebuilt): reports a misuse of a
// library call the way the library does, by throwing IllegalArgumentException with the message.
package f8;

public final class ErrorReporter {
    private ErrorReporter() {}

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }
}
