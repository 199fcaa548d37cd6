package c.d.j;

/** Replacement (download manager): its core, holding the executors. */
public class a_2 {
    private static a_2 instance;

    public final b_2 a = new b_2();

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }
}
