package app.download;

import in.obralin.qikdownloader.downloads;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    /**
     * The owner argument is accepted but not kept.
     */
    public ItemComparator(downloads.ListLoader owner) {
    }

    // Orders items by descending fileSize.
    @Override
    public int compare(Object o1, Object o2) {
        DownloadItem2 item1 = (DownloadItem2) o1;
        DownloadItem2 item2 = (DownloadItem2) o2;
        // Sizes are boxed as Double and the operands are swapped, so larger sizes sort first, e.g.
        // 500 before 200.
        Double a = Double.valueOf(item1.fileSize);
        Double b = Double.valueOf(item2.fileSize);
        return b.compareTo(a);
    }
}
