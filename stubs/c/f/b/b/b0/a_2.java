package c.f.b.b.b0;

/** Stand-in (media player engine): track selection. */
public class a_2 {
    /** Track selection factory; the framework's player picks the tracks itself. */
    public static class a_3 {
        public a_3(c.f.b.b.d0.j bandwidthMeter) {
        }
    }
}
