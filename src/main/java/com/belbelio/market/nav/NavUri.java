/*
 * Builds an android.net.Uri step by step: a static entry sets the scheme and host, then chained
 * calls add path, segments, query parameters and a fragment to one shared Uri.Builder, and build
 * returns the result. The private constructor means every NavUri starts from scheme(...).host(...)
 * or host(...), and build is package-private, so only this package can finish one.
 */
package com.belbelio.market.nav;

import android.net.Uri;

public class NavUri {
    protected Uri.Builder mBuilder;

    private NavUri() {
        mBuilder = new Uri.Builder();
    }

    public static Schemed scheme(String scheme) {
        final NavUri destination = new NavUri();
        destination.mBuilder.scheme(scheme);
        // Returning Schemed means a host must be given before path or parameter methods are
        // reachable; the anonymous class sets the captured destination's authority.
        return new Schemed() {

            @Override
            public NavUri host(String host) {
                destination.mBuilder.authority(host);
                return destination;
            }
        };
    }

    public static NavUri host(String host) {
        NavUri destination = new NavUri();
        destination.mBuilder.scheme("http").authority(host);
        return destination;
    }

    public NavUri path(String path) {
        // Replaces the whole path, so calling it after segment drops the segments added before.
        mBuilder.path(path);
        return this;
    }

    public NavUri segment(String segment) {
        // Appended as given without encoding, so the string must already be URL-encoded; the
        // numeric overloads need none.
        mBuilder.appendEncodedPath(segment);
        return this;
    }

    public NavUri segment(long segment) {
        mBuilder.appendEncodedPath(String.valueOf(segment));
        return this;
    }

    public NavUri segment(int segment) {
        mBuilder.appendEncodedPath(String.valueOf(segment));
        return this;
    }

    public NavUri param(String name, String value) {
        // Encodes name and value and appends, so repeating a name adds a second parameter rather
        // than replacing the first.
        mBuilder.appendQueryParameter(name, value);
        return this;
    }

    public NavUri param(String name, long value) {
        mBuilder.appendQueryParameter(name, String.valueOf(value));
        return this;
    }

    public NavUri param(String name, int value) {
        mBuilder.appendQueryParameter(name, String.valueOf(value));
        return this;
    }

    public NavUri fragment(String fragment) {
        mBuilder.fragment(fragment);
        return this;
    }

    Uri build() {
        return mBuilder.build();
    }

    public interface Schemed {
        public NavUri host(String host);
    }
}
