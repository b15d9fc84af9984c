package unnamed;

/**
 * One media store folder (bucket): its name, the number of videos in it and one video of it.
 */
public class VideoFolder {
    private String folderName;
    private String dateTaken;
    /**
     * The file path of one video in the folder. It gives the thumbnail and is passed on when the
     * folder opens.
     */
    private String path;
    /**
     * Shown as the row's count.
     */
    private int videoCount;
    private String displayName;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
