/*
 * Holds one FirebaseAnalytics object for the whole process and passes events on to it.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's one analytics logger; each screen hands its events here.
 */
public class Singletone {

    /**
     * Created by the first getInstance call and kept from then on.
     */
    private static Singletone instance;

    private final FirebaseAnalytics analytics;

    private Singletone(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * synchronized so that two first calls at once can not make two instances; the application
     * context is stored instead of the caller's, so no activity is held.
     */
    public static synchronized Singletone getInstance(Context context) {
        if (instance == null) {
            instance = new Singletone(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Forwards the name and parameters unchanged to logEvent.
     */
    public void getlogEvent(String eventName, Bundle params) {
        analytics.logEvent(eventName, params);
    }
}
