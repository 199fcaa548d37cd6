package c.f.b.b.b0;

/** Stand-in (media player engine): the track selector. */
public abstract class h {
}
