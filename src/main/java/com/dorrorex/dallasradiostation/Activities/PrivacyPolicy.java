/*
 * Shows the static privacy policy layout and has no behaviour of its own.
 */
package com.dorrorex.dallasradiostation.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrorex.dallasradiostation.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
