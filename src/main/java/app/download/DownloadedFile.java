package app.download;

import java.io.Serializable;

public class DownloadedFile implements Serializable {

    public String fileName;
    public long modified;

    /**
     * Includes the dot, e.g. "a.b.mp4" gives ".mp4"; a name with no dot has none, "".
     */
    public String getExtension(){
        // A null fileName throws; a leading dot, ".mp4", gives the whole name.
        return fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
    }
}
