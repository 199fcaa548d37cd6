package c.f.b.c.a;

/** Stand-in (ads):  an ad request. */
public class e_2 {
    public e_2(a_2 builder) {
    }

    /** Its builder. */
    public static class a_2 {
    }
}
