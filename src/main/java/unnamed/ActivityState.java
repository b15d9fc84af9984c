package unnamed;

/**
 * Set while a screen has just started a child screen.
 */
public class ActivityState {
    /**
     * Static, so one value is shared by every screen and outlives any one of them.
     */
    public static boolean startedChildActivity = false;
}
