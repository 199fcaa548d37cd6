package c.d;

/** Replacement (download manager): listener of a download's start or resume, delivered on the main thread. */
public interface c_2 {
    /** The transfer has begun. */
    void a();
}
