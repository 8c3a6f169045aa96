// Stand-in for Play services' GoogleSignInOptions (not rebuilt): the requested scopes, account and
// flags of a sign-in. I is the default sign-in (profile scope); J to M are the scopes the app
// reads (profile, email, openid, games lite).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleSignInOptions {
    public static final Scope J = new Scope("profile");
    public static final Scope K = new Scope("email");
    public static final Scope L = new Scope("openid");
    public static final Scope M = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final GoogleSignInOptions I;

    static {
        ArrayList<Scope> scopes = new ArrayList<>();
        scopes.add(L);
        scopes.add(J);
        I = new GoogleSignInOptions(3, scopes, null, false, false, false, null, null, new HashMap(), null);
    }

    public final int version;
    public final ArrayList<Scope> z;
    public final Account A;
    public final boolean B;
    public final boolean C;
    public final boolean D;
    public final String E;
    public final String F;
    public final List G;
    public final String H;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean serverAuthRequested,
                               boolean forceCodeForRefreshToken, boolean hostedDomainEnabled, String serverClientId,
                               String hostedDomain, HashMap extensions, String logSessionId) {
        this.version = version;
        this.z = scopes;
        this.A = account;
        this.B = serverAuthRequested;
        this.C = forceCodeForRefreshToken;
        this.D = hostedDomainEnabled;
        this.E = serverClientId;
        this.F = hostedDomain;
        this.G = extensions == null ? new ArrayList() : new ArrayList(extensions.values());
        this.H = logSessionId;
    }

    /** The extensions as a map from their type to themselves. */
    public static HashMap h(List extensions) {
        HashMap map = new HashMap();
        if (extensions != null) {
            for (Object extension : extensions) {
                map.put(extension.getClass(), extension);
            }
        }
        return map;
    }
}
