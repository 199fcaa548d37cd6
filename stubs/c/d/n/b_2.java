package c.d.n;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Replacement (download manager): the queue of downloads by id. */
public class b_2 {
    private static b_2 instance;

    public final Map<Integer, c.d.o.a_2> a = new ConcurrentHashMap<>();

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }
}
