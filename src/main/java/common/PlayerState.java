/*
 * Process-wide static state shared by the activities and services: URLs, intent action strings,
 * flags, and the current station and track. Nothing is synchronized, and the metadata thread
 * writes artist and songTitle while the UI reads them.
 */
package common;

import android.content.BroadcastReceiver;

public class PlayerState {
    public static String stationsUrl = "http://127.0.0.1:8080/stations.xml";
    public static String moreAppsUrl = "https://play.google.com/store/apps/developer?id=Dorrorex";
    public static String playAction = "com.dorrorex.dallasradiostation.action.PLAY";
    public static String stopAction = "com.dorrorex.dallasradiostation.action.STOP";
    public static boolean isPlaying, consentHandled, homeInactive, receiverRegistered;
    public static BroadcastReceiver playPauseReceiver;
    public static String stationName, stationLink, stationImage, stationKey, artist, songTitle;
    public static int stationPosition, audioSessionId;
}
