package unnamed;

/**
 * The marked part of a video, start and end in milliseconds.
 */
public class TrimRange {
    /**
     * Start and end are set on their own. The cut length is end minus start.
     */
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
