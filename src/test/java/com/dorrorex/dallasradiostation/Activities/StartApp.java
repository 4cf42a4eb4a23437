/*
 * Starts the home screen against AppTest's local server, prints each loaded station name and saves
 * a screenshot of the whole window to target/screenshot.png.
 */
package com.dorrorex.dallasradiostation.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrorex.dallasradiostation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        // Uses AppTest's static server directly; with no @After in this class, the server is
        // stopped by hand at the end.
        AppTest.serve();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTest.idleUntil(() -> home.stationAdapter != null);
        // One more second of fake time lets work still posted to the main looper run before
        // anything is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < home.stationAdapter.getItemCount(); i++) {
            View row = home.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            System.out.println(((TextView) row.findViewById(R.id.tv_station_name)).getText());
        }
        View decor = home.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the bitmap takes the size of the
        // laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppTest.server.stop(0);
    }
}
