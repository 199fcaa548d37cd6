package b.t;

import java.io.File;

/** Replacement: small helpers of the download manager (c.d) and the player. */
public final class a_2 {
    private a_2() {
    }

    /** Where a download is written until it is complete. */
    public static String w(String dirPath, String fileName) {
        return dirPath + File.separator + fileName + ".temp";
    }

    /** State check. */
    public static void e(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
