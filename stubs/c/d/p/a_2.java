package c.d.p;

import java.io.File;

/** Replacement (download manager): removes an unfinished download's temporary file and entry. */
public class a_2 implements Runnable {
    private final int id;
    private final String path;

    public a_2(int id, String path) {
        this.id = id;
        this.path = path;
    }

    @Override
    public void run() {
        new File(path).delete();
        c.d.k.a_2 store = c.d.n.a_2.f.e;
        if (store != null) {
            store.b(id);
        }
    }
}
