// Stand-in for Play services' GoogleSignIn entry points (not rebuilt). Sign-in answers signed out:
// the sign-in intent goes to the Play services sign-in screen (absent here), and the result of a
// sign-in is always a failed task.
package app.reservations;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import c6.TaskImpl;

public final class CloudTaskHelper {
    private CloudTaskHelper() {}

    /** getSignedInAccountFromIntent: no account, the task fails. */
    public static TaskImpl fromIntent(Intent data) {
        return TaskImpl.forException(new IllegalStateException("Google sign-in is not available in this build."));
    }

    /** GoogleSignIn.getClient. */
    public static SignInClient getSignInClient(Activity activity, GoogleSignInOptions options) {
        return new SignInClient(options);
    }

    public static final class SignInClient {
        public final GoogleSignInOptions options;

        SignInClient(GoogleSignInOptions options) {
            this.options = options;
        }

        public Intent getSignInIntent() {
            Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
            intent.setPackage("com.google.android.gms");
            return intent;
        }
    }
}
