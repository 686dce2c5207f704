// Small replacement for the analytics client (not served by any registry): hits are queued under
// the session's account id, and dispatch() writes them to android.util.Log instead of a server.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private final List<String> hits = new ArrayList<String>();
    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Only the account id is kept and the context is ignored. The real client uses the context to
     * store hits until they are dispatched.
     */
    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void trackPageView(String page) {
        hits.add(accountId + " page " + page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        hits.add(accountId + " event " + category + "/" + action + "/" + label + " " + value);
    }

    public void dispatch() {
        for (String hit : hits) {
            Log.i("GoogleAnalyticsTracker", hit);
        }
        hits.clear();
    }

    public void stopSession() {
        accountId = null;
    }
}
