package app.http.body;

import okhttp3.HttpUrl;

/** Hand-on: a URL, passed on to okhttp3's HttpUrl. */
public final class s {
    private final HttpUrl url;

    private s(HttpUrl url) {
        this.url = url;
    }

    /** Parses url; throws IllegalArgumentException when it is not an http or https URL. */
    public static s k(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return new s(parsed);
    }

    /** A builder starting from this URL. */
    public a_2 j() {
        return new a_2(url.newBuilder());
    }

    /** Builds a URL. */
    public static final class a_2 {
        private final HttpUrl.Builder builder;

        a_2(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        /** Adds a query parameter, encoded. */
        public a_2 a(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        /** The URL built. */
        @Override
        public String toString() {
            return builder.build().toString();
        }
    }
}
