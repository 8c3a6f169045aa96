// Stand-in for Play services' Scope (not rebuilt): an OAuth scope URI; equal when the URIs are.
package com.google.android.gms.common.api;

public final class Scope {
    public final int version;
    public final String uri;

    public Scope(String uri, int version) {
        this.uri = uri;
        this.version = version;
    }

    public Scope(String uri) {
        this(uri, 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && uri.equals(((Scope) o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
