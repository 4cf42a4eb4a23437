/*
 * Shows the station now playing, with its image, name and an "artist - title" line, all read from
 * the static fields in PlayerState. The screen is filled in on every onResume, so values that
 * change while it stays open appear only on the next resume. Play/pause sends a broadcast, the
 * favourite button saves a Station built from PlayerState through DataManager, and the equalizer
 * button opens EqualizerActivity.
 */
package com.dorrorex.dallasradiostation.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrorex.dallasradiostation.R;
import com.squareup.picasso.Picasso;

import common.PlayerState;
import data.DataManager;
import models.Station;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Notification_Service uses the same action string for its Play/Pause button, so this screen
     * and the notification set off the same broadcast.
     */
    public static final String PLAY_PAUSE_ACTION = "com.dorrorex.dallasradiostation.PLAY_PAUSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        findViewById(R.id.bt_play_pause).setOnClickListener(this);
        findViewById(R.id.bt_favourite).setOnClickListener(this);
        findViewById(R.id.bt_equalizer).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Java string concatenation turns an artist or title that is still unset into the text
        // "null". That happens until the metadata thread in RadiophonyService has written both
        // fields.
        Picasso.get().load(PlayerState.stationImage).into((ImageView) findViewById(R.id.iv_station));
        ((TextView) findViewById(R.id.tv_station_name)).setText(PlayerState.stationName);
        ((TextView) findViewById(R.id.tv_artist)).setText(PlayerState.artist + " - " + PlayerState.songTitle);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_play_pause) {
            // The intent carries no extras. Whichever receiver is registered for this action
            // decides whether to play or to pause.
            sendBroadcast(new Intent(PLAY_PAUSE_ACTION));
        } else if (id == R.id.bt_favourite) {
            // The favourite is a snapshot of the current PlayerState values. addFavourite drops
            // any stored entry with the same link, so saving twice keeps one entry.
            Station station = new Station();
            station.setName(PlayerState.stationName);
            station.setLink(PlayerState.stationLink);
            station.setImage(PlayerState.stationImage);
            DataManager.getInstance(this).addFavourite(this, station);
        } else if (id == R.id.bt_equalizer) {
            startActivity(new Intent(this, EqualizerActivity.class));
        }
    }
}
