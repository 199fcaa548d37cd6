package c.d.o;

/** Replacement (download manager): what a request is built from. */
public class e_2 {
    public final String a;
    public final String b;
    public final String c;

    public e_2(String url, String dirPath, String fileName) {
        this.a = url;
        this.b = dirPath;
        this.c = fileName;
    }
}
