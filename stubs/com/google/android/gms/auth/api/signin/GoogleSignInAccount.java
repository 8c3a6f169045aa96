// Stand-in for Play services' GoogleSignInAccount (not rebuilt). The sign-in stand-in is always
// signed out, so no account is ever made; B is the e-mail address.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public final String B;

    public GoogleSignInAccount(String email) {
        this.B = email;
    }
}
