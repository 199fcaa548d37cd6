package c.d.o;

import java.io.File;
import java.util.concurrent.Future;

/** Replacement (download manager): one download. */
public class a_2 {
    public final String a;
    /** Folder. */
    public final String b;
    /** File name. */
    public final String c_4;
    /** Id. */
    public int p;
    public volatile c.d.i q;
    /** The running transfer. */
    public Future<?> e;
    public c.d.c_2 l;
    public c.d.f_2 m;
    public c.d.d_2 n;
    public c.d.b_2 o;
    public c.d.e_2 k;

    public a_2(e_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c_4 = builder.c;
    }

    /** Queues the download and starts it; returns its id. */
    public int d(c.d.c_2 startListener) {
        l = startListener;
        p = (a + File.separator + b + File.separator + c_4).hashCode();
        q = c.d.i.QUEUED;
        c.d.n.b_2.a().a.put(p, this);
        e = c.d.j.a_2.a().a.a.submit(new c.d.n.c_2(this));
        return p;
    }
}
