/*
 * Keeps one checkbox in step with the stored exit mode, where checked means 1 and unchecked means
 * 0.
 */
package com.dorrorex.dallasradiostation.Activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrorex.dallasradiostation.R;

import data.DataManager;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        CheckBox exitBox = findViewById(R.id.cb_exit);
        // The box is set before the listener is attached, so filling in the stored value does not
        // write it back to storage.
        exitBox.setChecked(DataManager.getInstance(this).getExitMode() == 1);
        exitBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once with apply(). A fresh DataManager still reads and
                // writes the same "radio" preferences.
                DataManager.getInstance(SettingsActivity.this).setExitMode(isChecked ? 1 : 0);
            }
        });
    }
}
