package c.d;

/** Replacement (download manager): listener of a download's complete, delivered on the main thread. */
public interface b_2 {
    /** The file is in place under its name. */
    void a();
}
