package c.f.b.b.b0;

/** Stand-in (media player engine): the default track selector. */
public class c_2 extends h {
    public c_2(a_2.a_3 factory) {
    }
}
