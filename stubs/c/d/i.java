package c.d;

/** Replacement (download manager): a download's status. */
public enum i {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED
}
