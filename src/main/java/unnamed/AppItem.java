package unnamed;

import java.util.ArrayList;

/**
 * One app of the start screen's grid: its name, package and icon url.
 */
public class AppItem {
    private String name;
    private String packageId;
    private String icon;

    /**
     * The apps shown without the web service: this app alone.
     */
    public static ArrayList<AppItem> getStaticList() {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        AppItem item = new AppItem();
        item.setName("Slow-motion video maker");
        item.setPackage("evvetix.slow.videomaker");
        list.add(item);
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * The setter is named setPackage, while the field and getter use packageId.
     */
    public void setPackage(String packageId) {
        this.packageId = packageId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
