package c.f.b.b;

/** Stand-in (media player engine): the load control, left to the framework's player. */
public class c_2 {
}
