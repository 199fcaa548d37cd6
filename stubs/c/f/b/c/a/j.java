package c.f.b.c.a;

/** Stand-in (ads):  why no ad was loaded. */
public class j {
    public final String b;

    public j(String message) {
        this.b = message;
    }
}
