package app.download;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    public String fileName;
    public String directory;
    public String url;
    public long size;
    public int progress;
    public boolean selected;

    /**
     * Auto-unboxing in setSelected throws on a null argument.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getExtension() {
        // The result includes the dot, e.g. "clip.mp4" gives ".mp4"; a name with no dot has none, "".
        return this.fileName.lastIndexOf(".") < 0 ? "" : this.fileName.substring(this.fileName.lastIndexOf("."));
    }
}
