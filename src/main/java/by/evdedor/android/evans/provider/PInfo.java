package by.evdedor.android.evans.provider;

import android.graphics.drawable.Drawable;

/**
 * One stored launchable app; the class name holds its launch intent as written by Intent.toURI.
 */
public class PInfo {

    private long id;
    private String appName;
    private String className;
    private Drawable icon;

    public void setId(long id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
