/*
 * Drives the radio app's activities and services end to end under Robolectric, against a local
 * HTTP server that serves the station list, image files and an ICY-style stream with one metadata
 * block. Each test gets a fresh server from setUp. Its port-dependent base URL is written into the
 * station XML and into PlayerState, and the static player and exit flags are reset so state from
 * one test does not carry into the next. Background work is awaited with idleUntil, which advances
 * the paused main looper while giving real threads time to run. Robolectric only records service
 * starts, so tests look up the recorded intent with startedService and run it themselves, often
 * through play.
 */
package com.dorrorex.dallasradiostation.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrorex.dallasradiostation.Notifications.RegistrationIntentService;
import com.dorrorex.dallasradiostation.R;
import com.dorrorex.dallasradiostation.Services.Notification_Service;
import com.dorrorex.dallasradiostation.Services.RadiophonyService;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import common.PlayerState;
import data.DataManager;
import helpers.ExitFlags;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static so that the static helpers serve and idleUntil, and StartApp, can reach it; it is
     * replaced in every setUp and stopped in tearDown.
     */
    static HttpServer server;
    /**
     * base is the server's root URL with its ephemeral port. body is what every non-image path
     * returns, and it is read at request time, so a test can swap it after the server has started.
     */
    static String base, body;
    /**
     * HTTP status sent with every response, also read per request; setUp resets it to 200.
     */
    static int status;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The latest MediaPlayer the app creates, captured by the create listener set in setUp; it
     * stays null until the code under test makes one.
     */
    MediaPlayer mediaPlayer;

    public static void serve() throws Exception {
        // Port 0 asks for any free port on loopback; the real port is read back into base once the
        // server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Paths ending in .png are read from the stubs folder relative to the working
            // directory; everything else gets the current body.
            byte[] out = path.endsWith(".png") ? Files.readAllBytes(Paths.get("stubs" + path)) : body.getBytes(StandardCharsets.UTF_8);
            // Stream paths answer in ICY metadata form: icy-metaint 4 means four audio bytes, then
            // a length byte that counts 16-byte blocks. Here that is 'abcd', then 3 for 48 bytes
            // holding the 36-character StreamTitle text, and Arrays.copyOf pads with zero bytes to
            // 4 + 1 + 48 = 53.
            if (path.startsWith("/stream")) {
                ex.getResponseHeaders().add("icy-metaint", "4");
                out = Arrays.copyOf("abcd\3StreamTitle='Erykah Badu - On & On';".getBytes(StandardCharsets.UTF_8), 53);
            }
            // A positive length makes this a fixed-length response, so it is taken from the same
            // array written next.
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The XML lists stations whose links contain BASE, replaced here so every stream and image
        // link points at this server.
        body = new String(Files.readAllBytes(Paths.get("stubs/stations.xml")), StandardCharsets.UTF_8).replace("BASE", base);
        status = 200;
        // Redirects the app's station list fetch to this server.
        PlayerState.stationsUrl = base + "/stations.xml";
        // Sets up Picasso's content provider, which Picasso uses to get the context for its shared
        // instance, so images can load under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most ten seconds of real time. Each pass advances the paused main looper by 100 ms of
        // fake time, then sleeps 10 ms so network and player threads can post their results.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the last pass still passes;
        // otherwise the test fails with 'timed out'.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        serve();
        // These flags are static and outlive a test; clearing them keeps one test's playback,
        // consent or exit state from steering the next.
        PlayerState.isPlaying = PlayerState.consentHandled = ExitFlags.exitRequested = false;
        PlayerState.stationName = PlayerState.stationImage = PlayerState.songTitle = null;
        // Every data source reports a 1000 ms duration with no preparation delay, so prepare
        // completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    HomeActivity startHome() throws Exception {
        // setup() runs create, start and resume and makes the activity visible; the adapter is set
        // only after the station list arrives from the server.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> home.stationAdapter != null);
        return home;
    }

    static void tapRow(RecyclerView recycler, int position) {
        // Idles first so the RecyclerView lays out, because findViewHolderForAdapterPosition
        // returns null for a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    Intent startedService(Class<?> service) {
        // Scans the recorded starts from newest to oldest, so the most recent intent for the
        // service wins; it returns null if the service was never started.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        for (int i = started.size() - 1; i >= 0; i--)
            if (started.get(i).getComponent().getClassName().equals(service.getName())) return started.get(i);
        return null;
    }

    RadiophonyService play(Intent intent) throws Exception {
        // Runs the recorded intent by hand: create, then onStartCommand with flags 0 and start id
        // 1.
        RadiophonyService service = Robolectric.buildService(RadiophonyService.class, intent).create().startCommand(0, 1).get();
        // Waits on the player captured by the create listener, so the service must have built a
        // MediaPlayer by the time this is polled.
        idleUntil(() -> mediaPlayer.isPlaying());
        return service;
    }

    @Test
    public void loadsStationsIntoGrid() throws Exception {
        HomeActivity home = startHome();
        // stubs/stations.xml yields three stations, and row 1 is WRR.
        assertEquals(3, home.stationAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        View row = home.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("WRR 101.1", ((TextView) row.findViewById(R.id.tv_station_name)).getText().toString());
    }

    @Test
    public void failedOrMalformedAnswerLeavesGridEmpty() throws Exception {
        // A truncated tag that the XML cannot be parsed from; the loop first answers 500, then 200
        // with this same broken body.
        body = "<stations><station name=\"A\"";
        for (int answer : new int[] {500, 200}) {
            status = answer;
            ShadowLog.clear();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The 'response' log tag marks that the request was answered, and clearing the log
            // first makes this wait on the current round's request only.
            idleUntil(() -> !ShadowLog.getLogsForTag("response").isEmpty());
            assertNull(home.recyclerView.getAdapter());
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void searchFiltersGridByName() throws Exception {
        HomeActivity home = startHome();
        SearchView search = (SearchView) home.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submit false fires only the text-change path; 'kl' matches one of the three names, and
        // an empty query brings back all three.
        search.setQuery("kl", false);
        assertEquals(1, home.stationAdapter.getItemCount());
        search.setQuery("", false);
        assertEquals(3, home.stationAdapter.getItemCount());
    }

    @Test
    public void tapStationPlaysWithAndWithoutInterstitial() throws Exception {
        HomeActivity home = startHome();
        for (int round = 0; round < 2; round++) {
            // Round 0 goes through the interstitial, which the ad stub shows and dismisses at
            // once; round 1 clears it to take the path without an ad.
            if (round == 1) home.interstitialAd = null;
            // Cleared so startedService sees only the starts from this round's tap.
            shadowOf(app).clearStartedServices();
            tapRow(home.recyclerView, round);
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals("home", player.getStringExtra("from"));
            assertEquals(PlayerState.playAction, startedService(Notification_Service.class).getAction());
            assertEquals(PlayerState.playAction, startedService(RadiophonyService.class).getAction());
            // Row 0 is KERA and row 1 is WRR, so the expected link follows the round.
            assertEquals(base + (round == 0 ? "/stream/kera" : "/stream/wrr"), PlayerState.stationLink);
        }
        // Runs the last recorded player start to check that the WRR stream really plays.
        play(startedService(RadiophonyService.class));
    }

    @Test
    public void nowPlayingBarShowsStreamTitleAndOpensPlayer() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idleUntil(() -> home.stationAdapter != null);
        tapRow(home.recyclerView, 0);
        // Drains the PlayerActivity start, so the later getNextStartedActivity sees only the
        // intent from the go button.
        shadowOf(home).getNextStartedActivity();
        play(startedService(RadiophonyService.class));
        // The stream title is read from the ICY block served above; songTitle ends up as the part
        // after ' - '.
        idleUntil(() -> "On & On".equals(PlayerState.songTitle));
        // The pause and resume cycle comes after the title is known, so the bar checked below
        // reflects it.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.nowPlayingLayout.getVisibility());
        assertEquals("KERA 90.1", HomeActivity.stationNameView.getText().toString());
        // The artist line shows the whole stream title, unsplit.
        assertEquals("Erykah Badu - On & On", HomeActivity.artistView.getText().toString());
        // Picasso loads the station image off the main thread, so it is awaited.
        idleUntil(() -> HomeActivity.nowPlayingImage.getDrawable() != null);
        home.goButton.performClick();
        assertEquals("play", shadowOf(home).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void streamWithoutTitleShowsStationAsArtist() throws Exception {
        PlayerState.stationName = "KLIF 570";
        // A .png path gets no icy-metaint header and image bytes in place of stream data, so no
        // StreamTitle ever arrives.
        PlayerState.stationLink = base + "/klif.png";
        play(new Intent(app, RadiophonyService.class).setAction(PlayerState.playAction));
        // With no title, the station name fills the artist field and the song title is the empty
        // string.
        idleUntil(() -> "KLIF 570".equals(PlayerState.artist) && "".equals(PlayerState.songTitle));
    }

    @Test
    public void playerButtonTogglesPlaybackThroughHomeReceiver() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Answers the consent dialog that the first start shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        idleUntil(() -> home.stationAdapter != null);
        tapRow(home.recyclerView, 0);
        RadiophonyService service = play(startedService(RadiophonyService.class));
        // Built from the intent HomeActivity started, so it carries the same extras as a real tap.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("KERA 90.1", ((TextView) player.findViewById(R.id.tv_station_name)).getText().toString());
        // The first press pauses, and after the looper runs both the player and
        // PlayerState.isPlaying are false.
        player.findViewById(R.id.bt_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mediaPlayer.isPlaying());
        assertFalse(PlayerState.isPlaying);
        // The second press issues a new RadiophonyService start. Robolectric only records it, so
        // it is delivered by hand to the same service with start id 2.
        player.findViewById(R.id.bt_play_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(startedService(RadiophonyService.class), 0, 2);
        assertTrue(mediaPlayer.isPlaying());
    }

    @Test
    public void drawerItemsStartTheirScreensAndCloseDrawer() throws Exception {
        HomeActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawerlayout);
        String[] targets = {FavouriteActivity.class.getName(), "details?id=com.dorrorex.dallasradiostation",
                PlayerState.moreAppsUrl, SettingsActivity.class.getName(), PrivacyPolicy.class.getName()};
        for (int i = 0; i < targets.length; i++) {
            // Opened without animation so each click happens on an open drawer.
            drawer.openDrawer(Gravity.LEFT, false);
            // Positions 0 to 4 map in order to favourites, the Play Store details link, the
            // more-apps link, settings and the privacy policy.
            home.drawerList.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            // Screens inside the app are matched by class name and outside links by their data
            // URI; endsWith lets the Play Store URI match on its tail.
            String target = started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
            assertTrue(target, target.endsWith(targets[i]));
            // Advancing a second and calling computeScroll lets the drawer's close animation
            // settle, so isDrawerOpen reports the end state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        }
    }

    @Test
    public void backShowsExitDialogAndNoKeepsApp() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back opens the app's own exit dialog, and tv_no must close it without finishing the
        // activity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void consentAnswerIsRecorded() {
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Reset each round so the activity starts with consent unanswered; either button must
            // mark it handled.
            PlayerState.consentHandled = false;
            Robolectric.buildActivity(HomeActivity.class).setup();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PlayerState.consentHandled);
        }
    }

    @Test
    public void firstStartRegistersPushToken() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Only the start of the registration service is recorded, so it is run here from the
        // intent HomeActivity sent.
        Robolectric.buildIntentService(RegistrationIntentService.class, startedService(RegistrationIntentService.class)).create().startCommand(0, 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The flag is polled because the registration work finishes off the main thread.
        idleUntil(() -> prefs.getBoolean("sentTokenToServer", false));
    }

    @Test
    public void favouriteFromPlayerIsListedAndPlays() throws Exception {
        FavouriteActivity empty = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        PlayerState.stationName = "KERA 90.1";
        PlayerState.stationLink = base + "/stream/kera";
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // After two presses of the favourite button, exactly one entry is listed below.
        player.findViewById(R.id.bt_favourite).performClick();
        player.findViewById(R.id.bt_favourite).performClick();
        // Cleared so the asserts below prove that tapping the favourite row sets the link again.
        PlayerState.stationLink = null;
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(1, favourites.adapter.getItemCount());
        tapRow(favourites.recyclerView, 0);
        assertEquals(PlayerState.playAction, startedService(RadiophonyService.class).getAction());
        assertEquals(base + "/stream/kera", PlayerState.stationLink);
        assertEquals(base + "/stream/kera", PlayerState.stationKey);
        assertEquals("fav", shadowOf(favourites).getNextStartedActivity().getStringExtra("from"));
    }

    /**
     * Robolectric's ShadowEqualizer answers parameter queries from defaults; this subclass answers
     * the level range and band level itself and passes every other query on.
     */
    @Implements(Equalizer.class)
    public static class ShadowDeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Two native-order shorts, min -1500 and max 1500, in the millibel units in which
            // Equalizer reports its band level range.
            ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500);
            // The parameter id being queried is the first int of the buffer, read in native order.
            switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_LEVEL_RANGE:
                    // flip rewinds to the start with the limit at the 4 bytes written, so both
                    // shorts can be read.
                    return Optional.of((ByteBuffer) range.flip());
                case Equalizer.PARAM_BAND_LEVEL:
                    // Two zero bytes, so every band reads as level 0.
                    return Optional.of(ByteBuffer.allocate(2));
                default:
                    return super.getDefaultParameter(parameter);
            }
        }
    }

    @Test
    @Config(shadows = ShadowDeviceEqualizer.class)
    public void equalizerFromPlayerMovesBandLevel() throws Exception {
        PlayerState.stationLink = base + "/stream/kera";
        play(new Intent(app, RadiophonyService.class).setAction(PlayerState.playAction));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        player.findViewById(R.id.bt_equalizer).performClick();
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        ViewGroup bars = (ViewGroup) ((ViewGroup) eq.findViewById(R.id.eqFrame)).getChildAt(0);
        Fragment fragment = eq.getSupportFragmentManager().findFragmentById(R.id.eqFrame);
        // The fragment must be bound to the audio session of the player that the service created.
        assertEquals(mediaPlayer.getAudioSessionId(), (int) ReflectionHelpers.getField(fragment, "audioSessionId"));
        Equalizer equalizer = ReflectionHelpers.getField(fragment, "equalizer");
        // One SeekBar per band.
        assertEquals(equalizer.getNumberOfBands(), bars.getChildCount());
        ((SeekBar) bars.getChildAt(1)).setProgress(100);
        // The fragment maps progress p to level p + min, so 100 with a min of -1500 sets band 1 to
        // -1400.
        assertEquals(100 + equalizer.getBandLevelRange()[0], equalizer.getBandLevel((short) 1));
    }

    @Test
    public void notificationShowsStationAndCloseStopsPlayback() throws Exception {
        PlayerState.stationName = "KERA 90.1";
        PlayerState.isPlaying = true;
        Notification_Service service = Robolectric.buildService(Notification_Service.class,
                new Intent().setAction(PlayerState.playAction)).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts its notification under id 2.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("KERA 90.1", notification.extras.getString(Notification.EXTRA_TITLE));
        // Action 0 carries the play/pause intent, and action 1 carries the close intent used
        // below.
        assertEquals(PlayerActivity.PLAY_PAUSE_ACTION, shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        List<Intent> received = new ArrayList<>();
        // Records HOME_ACTION broadcasts so the close path can be shown to send exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(HomeActivity.HOME_ACTION));
        // Delivers the close action's wrapped intent straight to the service with start id 2,
        // because Robolectric does not fire pending intents by itself.
        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).getSavedIntent(), 0, 2);
        // LocalBroadcastManager delivers on the main looper, so the looper must run before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(2));
        assertEquals(RadiophonyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ExitFlags.exitRequested);
        assertEquals(1, received.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void settingsSavesExitOption() {
        CheckBox box = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.cb_exit);
        // A click toggles the box and stores exit mode 1, which a fresh SettingsActivity then
        // shows as checked.
        box.performClick();
        assertEquals(1, DataManager.getInstance(app).getExitMode());
        box = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.cb_exit);
        assertTrue(box.isChecked());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().pause().resume();
        ActivityController<FavouriteActivity> favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().pause().resume();
        // Destroyed screens accumulate: first none, then home, then favourites as well. Each
        // 'finish!' log counts one live receiver, so the expected counts run 2, 1, 0.
        for (ActivityController<?> destroyed : Arrays.asList(null, home, favourites)) {
            if (destroyed != null) destroyed.pause().stop().destroy();
            // Cleared each round so only the logs from this broadcast are counted.
            ShadowLog.clear();
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(HomeActivity.HOME_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(destroyed == null ? 2 : destroyed == home ? 1 : 0, ShadowLog.getLogsForTag("finish!").size());
        }
    }

    @Test
    public void privacyScreenShowsPolicy() {
        TextView policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get().findViewById(R.id.tv_policy);
        assertTrue(policy.getText().toString().contains("kept on this device"));
    }
}
