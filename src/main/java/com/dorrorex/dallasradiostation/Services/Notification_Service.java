/*
 * Started service that acts on two actions. playAction posts or refreshes notification 2, which
 * shows the station name, the play state, and Play/Pause and Close buttons. stopAction stops
 * RadiophonyService, removes that notification, raises ExitFlags.exitRequested, tells HomeActivity
 * through a local broadcast and stops itself. Any other action or a null intent only returns
 * START_NOT_STICKY.
 */
package com.dorrorex.dallasradiostation.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorrorex.dallasradiostation.Activities.HomeActivity;
import com.dorrorex.dallasradiostation.Activities.PlayerActivity;
import com.dorrorex.dallasradiostation.R;

import common.PlayerState;
import helpers.ExitFlags;

public class Notification_Service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A null intent gives a null action. Calling equals on the constant strings with null is
        // false, so neither branch runs.
        String action = intent == null ? null : intent.getAction();
        if (PlayerState.playAction.equals(action)) {
            // The channel is created on every play request. Creating a channel whose id already
            // exists has no effect beyond updating its name. IMPORTANCE_LOW keeps the notification
            // silent.
            notificationManager.createNotificationChannel(new NotificationChannel("radio", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            // Sends the same broadcast as the button in PlayerActivity. The Close intent comes
            // back to this service as stopAction.
            PendingIntent playPause = PendingIntent.getBroadcast(this, 0,
                    new Intent(PlayerActivity.PLAY_PAUSE_ACTION), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent close = PendingIntent.getService(this, 1,
                    new Intent(this, Notification_Service.class).setAction(PlayerState.stopAction), PendingIntent.FLAG_IMMUTABLE);
            // The fixed id 2 means each playAction replaces the previous notification, and the
            // stop branch cancels that same id. The text and button label follow isPlaying as it
            // is when the notification is built. They change only when another playAction arrives.
            notificationManager.notify(2, new NotificationCompat.Builder(this, "radio")
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(PlayerState.stationName)
                    .setContentText(PlayerState.isPlaying ? "Playing" : "Paused")
                    .addAction(0, PlayerState.isPlaying ? "Pause" : "Play", playPause)
                    .addAction(0, "Close", close)
                    .build());
        } else if (PlayerState.stopAction.equals(action)) {
            stopService(new Intent(this, RadiophonyService.class));
            notificationManager.cancel(2);
            // The flag is set before the broadcast, so HomeActivity already sees exitRequested as
            // true when it handles HOME_ACTION.
            ExitFlags.exitRequested = true;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(HomeActivity.HOME_ACTION));
            stopSelf();
        }
        return START_NOT_STICKY;
    }
}
