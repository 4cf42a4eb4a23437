/*
 * Plays a station stream with MediaPlayer and reads the current song from the stream's ICY
 * metadata. playStation only records the chosen station in PlayerState. Playback begins when
 * playAction reaches onStartCommand, and play() then reads PlayerState.stationLink. The static
 * instance is set in onCreate and cleared in onDestroy, so getInstance returns null while the
 * service is not running.
 */
package com.dorrorex.dallasradiostation.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import common.PlayerState;
import models.Station;

public class RadiophonyService extends Service {

    private static RadiophonyService instance;
    private MediaPlayer mediaPlayer;
    /**
     * This is the link the current player was built for. It lets play() resume the same stream
     * instead of loading it again.
     */
    private String loadedLink;
    private boolean paused;

    public static RadiophonyService getInstance() {
        return instance;
    }

    /**
     * Only copies the name, link and image into PlayerState. It does not start the service.
     */
    public static void playStation(Context context, Station station, int mode) {
        PlayerState.stationName = station.getName();
        PlayerState.stationLink = station.getLink();
        PlayerState.stationImage = station.getImage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents with any other action are ignored.
        if (intent != null && PlayerState.playAction.equals(intent.getAction())) play();
        return START_NOT_STICKY;
    }

    private void play() {
        // For the same link with a live player, it resumes only after pause(). While the stream is
        // playing or still preparing, nothing is done.
        if (mediaPlayer != null && PlayerState.stationLink.equals(loadedLink)) {
            if (paused) mediaPlayer.start();
            paused = false;
            return;
        }
        // A different link releases the old player before a new one replaces it.
        if (mediaPlayer != null) mediaPlayer.release();
        loadedLink = PlayerState.stationLink;
        paused = false;
        mediaPlayer = new MediaPlayer();
        // prepareAsync returns before buffering is done, so playback starts in this callback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(loadedLink);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A failed setDataSource is only logged. The session id and the metadata thread below
            // still run.
            Log.d("RadiophonyService", "cannot play " + loadedLink, e);
        }
        // The audio session is published in PlayerState so that other code can attach audio
        // effects to it.
        PlayerState.audioSessionId = mediaPlayer.getAudioSessionId();
        // The link and station name are copied first, so the thread works with the station chosen
        // now even if PlayerState changes later.
        final String link = loadedLink, stationName = PlayerState.stationName;
        // The network read runs off the main thread. Its results land in PlayerState without
        // locking and appear on the next PlayerActivity resume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String title = readStreamTitle(link);
                // "Artist - Song" gives the artist "Artist" and the title "Song". Without " - ",
                // the station name becomes the artist and the whole text, which is empty when
                // unread, becomes the title.
                int dash = title.indexOf(" - ");
                PlayerState.artist = dash < 0 ? stationName : title.substring(0, dash);
                PlayerState.songTitle = dash < 0 ? title : title.substring(dash + 3);
            }
        }).start();
    }

    /**
     * Asks the server for ICY metadata. The icy-metaint header gives the number of audio bytes
     * before each metadata block. Those bytes are skipped, and then one length byte times 16 gives
     * the block size. For example, metaint 16000 and a length byte of 3 read 48 bytes. Any IO or
     * runtime failure, such as a missing "';" terminator or end of stream, returns "".
     */
    static String readStreamTitle(String link) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setRequestProperty("Icy-MetaData", "1");
            // When the header is missing, 0 comes back and the method returns "".
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            try (DataInputStream in = new DataInputStream(connection.getInputStream())) {
                if (metaInt <= 0) return "";
                in.readFully(new byte[metaInt]);
                // A length byte of 0 gives an empty block, so no StreamTitle is found and the
                // result is "".
                byte[] meta = new byte[in.read() * 16];
                in.readFully(meta);
                String text = new String(meta, StandardCharsets.UTF_8);
                int start = text.indexOf("StreamTitle='");
                // 13 is the length of "StreamTitle='", so the substring starts just after the
                // opening quote.
                return start < 0 ? "" : text.substring(start + 13, text.indexOf("';", start + 13));
            }
        } catch (IOException | RuntimeException e) {
            Log.d("RadiophonyService", "no stream title", e);
            return "";
        }
    }

    /**
     * Only acts while the player is actually playing. A pause during preparation does nothing, so
     * the stream still starts. The paused flag is what lets play() resume.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        // The flag is cleared here so that the rest of the app sees the state as stopped once the
        // service is gone.
        PlayerState.isPlaying = false;
        instance = null;
    }
}
