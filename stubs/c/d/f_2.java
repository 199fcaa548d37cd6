package c.d;

/** Replacement (download manager): listener of a download's pause, delivered on the main thread. */
public interface f_2 {
    /** The transfer has stopped, its temporary file is kept. */
    void a();
}
