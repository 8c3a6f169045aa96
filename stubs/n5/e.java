// Stand-in for the Google API client's account credential (n5.e, not rebuilt): the scopes asked
// for and the chosen account name (B). It fetches no token.
package n5;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class e {
    public final List<String> scopes;
    public String B;

    private e(Collection<String> scopes) {
        this.scopes = new ArrayList<>(scopes);
    }

    public static e D(Context context, Collection<String> scopes) {
        if (scopes == null || scopes.isEmpty()) {
            throw new IllegalArgumentException("scopes must not be empty");
        }
        return new e(scopes);
    }
}
