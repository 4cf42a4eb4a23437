/*
 * Lazily created singleton that counts station clicks, logging each one, and holds a last-ad
 * timestamp. The state lives only as long as the process.
 */
package helpers;

import android.content.Context;
import android.util.Log;

public class AdTracker {
    private static AdTracker instance;
    private int stationClicks;
    private long lastAdTime;

    public static AdTracker getInstance(Context context) {
        if (instance == null) instance = new AdTracker();
        return instance;
    }

    public void onStationClicked() {
        stationClicks++;
        Log.d("AdTracker", "station clicks: " + stationClicks);
    }

    public void setLastAdTime(long lastAdTime) {
        this.lastAdTime = lastAdTime;
    }
}
