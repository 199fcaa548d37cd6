package g;

/** Hand-on: the source a response body is read from (okio's BufferedSource). */
public interface h extends okio.BufferedSource {
}
