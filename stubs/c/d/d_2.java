package c.d;

/** Replacement (download manager): listener of a download's progress, delivered on the main thread. */
public interface d_2 {
    /** Bytes written so far of the total. */
    void a(long done, long total);
}
