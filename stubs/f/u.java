package f;

/** Stand-in: the media type of a response body (okhttp3's MediaType); f.c0 only carries it. */
public final class u {
}
