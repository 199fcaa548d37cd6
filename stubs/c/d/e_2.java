package c.d;

/** Replacement (download manager): listener of a download's error or cancel, delivered on the main thread. */
public interface e_2 {
    /** The transfer has ended without a file. */
    void a();
}
