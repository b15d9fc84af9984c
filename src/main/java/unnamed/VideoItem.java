package unnamed;

/**
 * One video of the media store: its name, content uri and file path.
 */
public class VideoItem {
    private final String name;
    private final String uri;
    private final String path;

    /**
     * The uri feeds the thumbnail and the path feeds the converter.
     */
    public VideoItem(String name, String uri, String path) {
        this.name = name;
        this.uri = uri;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
