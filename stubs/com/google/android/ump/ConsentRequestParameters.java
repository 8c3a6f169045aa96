// Stand-in for com.google.android.ump.ConsentRequestParameters of Google's User Messaging Platform
// (consent SDK, not rebuilt): the request settings, none of which matter here.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
