package c.f.b.b.w;

/** Stand-in (media player engine): the extractors factory; the framework's player reads the container itself. */
public class c_2 {
}
