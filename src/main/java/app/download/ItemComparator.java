package app.download;

import in.obralin.qikdownloader.downloads;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    /**
     * The owner argument is accepted but not kept.
     */
    public ItemComparator(downloads.ListLoader owner) {
    }

    // Orders items by descending modified time, newest first.
    @Override
    public int compare(Object o1, Object o2) {
        DownloadedFile item1 = (DownloadedFile) o1;
        DownloadedFile item2 = (DownloadedFile) o2;
        // Times are boxed as Double and the operands are swapped, so later times sort first, e.g.
        // 500 before 200.
        Double a = Double.valueOf(item1.modified);
        Double b = Double.valueOf(item2.modified);
        return b.compareTo(a);
    }
}
