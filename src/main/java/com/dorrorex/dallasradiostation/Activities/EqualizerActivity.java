/*
 * Shows an equalizer screen: onCreate inflates the layout, builds an EqualizerFragment bound to
 * the audio session id held in the static PlayerState, puts it into the eqFrame container and then
 * requests a banner ad.
 */
package com.dorrorex.dallasradiostation.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bullhead.equalizer.EqualizerFragment;
import com.google.android.gms.ads.AdView;
import com.dorrorex.dallasradiostation.R;

import com.google.android.gms.ads.AdRequest;
import common.PlayerState;

public class EqualizerActivity extends AppCompatActivity
{
    short lowBand=0, midBand=0, highBand=0;
    int sessionId=0;
    String[] presetNames= { "Normal", "Classical", "Dance","Flat", "Heavy Metal", "Hip Hop", "Jazz", "Pop"};

    /**
     * Looks up adView in the current content view, so it must run after setContentView; otherwise
     * findViewById has nothing to find.
     */
    public void loadAd() {


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    int requestCode=108097;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup);

        // Equalizer fragment bound to the player's audio session
        EqualizerFragment fragment = EqualizerFragment.newBuilder()
                .setAccentColor(Color.parseColor("#4caf50"))
                .setAudioSessionId(PlayerState.audioSessionId)
                .build();
        Log.d("EqualizerActivity",PlayerState.audioSessionId+"");
        // replace swaps out any fragment already in eqFrame, so running onCreate again does not
        // stack a second equalizer on top of the first.
        getSupportFragmentManager().beginTransaction().replace(R.id.eqFrame, fragment).commit();
        loadAd();
    }
}
