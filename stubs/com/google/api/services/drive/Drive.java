// Stand-in for the Google Drive API client (not rebuilt). It holds its settings only; no request
// is ever sent to Drive.
package com.google.api.services.drive;

import l7.c_2;
import n5.e;
import o7.a_2;

public class Drive {
    public final String applicationName;
    public final e credential;

    private Drive(Builder builder) {
        this.applicationName = builder.applicationName;
        this.credential = builder.credential;
    }

    public static final class Builder {
        private final e credential;
        private String applicationName;

        public Builder(c_2 transport, a_2 jsonFactory, e credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Drive build() {
            return new Drive(this);
        }
    }
}
