package c.d.o;

/** Replacement (download manager): delivers a request's cancel to its listener. */
public class d_2 implements Runnable {
    private final a_2 request;

    public d_2(a_2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.k != null) {
            request.k.a();
        }
    }
}
