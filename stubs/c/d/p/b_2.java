package c.d.p;

import java.util.concurrent.TimeUnit;

/** Replacement (download manager): removes unfinished downloads older than a number of days. */
public class b_2 implements Runnable {
    private final int days;

    public b_2(int days) {
        this.days = days;
    }

    @Override
    public void run() {
        c.d.k.a_2 store = c.d.n.a_2.f.e;
        if (store == null) {
            return;
        }
        for (Object[] entry : store.c(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days))) {
            new a_2((Integer) entry[0], (String) entry[1]).run();
        }
    }
}
