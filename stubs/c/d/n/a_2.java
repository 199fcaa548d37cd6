package c.d.n;

/** Replacement (download manager): its settings. */
public class a_2 {
    public static final a_2 f = new a_2();

    /** Read timeout, ms. */
    public int a = 20000;
    /** Connect timeout, ms. */
    public int b = 20000;
    /** User agent. */
    public String c;
    public c.d.m.a_2 d = new c.d.m.a_2();
    /** What is unfinished. */
    public c.d.k.a_2 e;
}
