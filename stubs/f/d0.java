package f;

/** Stand-in: a response body of the HTTP client (okhttp3's ResponseBody): its source, type and length. */
public abstract class d0 {
    public abstract g.h r();

    public abstract u n();

    public abstract long a();
}
