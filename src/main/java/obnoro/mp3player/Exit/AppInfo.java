/*
 * Holds one promoted app's details as plain strings, set through the setters and read by
 * AppListAdapter to fill a row and to build the app's Play Store link.
 */
package obnoro.mp3player.Exit;

/**
 * One promoted app, as the server lists it.
 */
public class AppInfo {

    private String appName;
    /**
     * Appended to the Play Store details URL when a row is tapped, so it has to be a bare package
     * id such as "com.example.bb".
     */
    private String packageName;
    /**
     * Handed to Picasso as the location of the row's icon image.
     */
    private String appIcon;
    private String appBanner;
    /**
     * Kept as text and shown unchanged after a label, so values such as "2,000+" are never parsed.
     */
    private String appRate;
    private String appDownload;
    private String catName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public String getAppRate() {
        return appRate;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    public String getAppDownload() {
        return appDownload;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
