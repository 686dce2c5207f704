/*
 * Holds one stored launchable app: its row id, display name, launch intent URI and icon drawable.
 * The fields are filled through the setters and read back by the list adapter and the tests.
 */
package by.evdedor.android.evans.provider;

import android.graphics.drawable.Drawable;

/**
 * One stored launchable app; the intent URI is its launch intent as written by Intent.toURI.
 */
public class PInfo {

    private long id;
    private String appName;
    /**
     * Parsed back into an Intent when the row is tapped. The tests show that a URI which cannot be
     * parsed gives a toast rather than a launch.
     */
    private String intentUri;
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

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
