// Stand-in for Play services' Preconditions as used before a sign-in (not rebuilt).
package validation;

public final class SignInValidator {
    private SignInValidator() {}

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
