package c.f.b.c.a.w;

/** Stand-in (ads):  what is told when an interstitial ad has loaded, or has not. */
public abstract class b_2 {
    /** Loaded; ad is a c.f.b.c.a.w.a_2. */
    public abstract void b(Object ad);

    /** Not loaded. */
    public abstract void a(c.f.b.c.a.j error);
}
