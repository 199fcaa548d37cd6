package c.f.b.b.d0;

/** Stand-in (media player engine): the bandwidth meter, which this stand-in does not need. */
public class j {
}
