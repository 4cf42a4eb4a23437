/*
 * Main screen of the radio app: it downloads an XML station list, shows it in a two-column
 * searchable grid, and starts playback when a station is tapped, showing a preloaded interstitial
 * ad first when one is ready. Playback state lives in static PlayerState fields that this
 * activity, its broadcast receivers and the started services read and write, so the now-playing
 * bar is refreshed from them on each resume. onCreate wires views, toolbar, drawer, ads, consent
 * and the service in a fixed order, and onDestroy stops the radio and notification services and
 * cancels notification 2. A play/pause receiver toggles playback from broadcasts, while an exit
 * receiver and the exit dialog stop the services and end the process.
 */
package com.dorrorex.dallasradiostation.Activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.dorrorex.dallasradiostation.R;
import com.dorrorex.dallasradiostation.Notifications.RegistrationIntentService;
import com.dorrorex.dallasradiostation.Services.Notification_Service;
import com.dorrorex.dallasradiostation.Services.RadiophonyService;

import common.PlayerState;
import cz.msebera.android.httpclient.Header;
import data.DataManager;

import helpers.AdTracker;
import helpers.ConsentForm;
import helpers.ConsentListener;
import helpers.ExitFlags;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import models.Station;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.ads.LoadAdError;

/**
 * Implements both click interfaces itself: onItemClick handles drawer rows and onClick handles the
 * go button, so setupDrawer registers this activity as the listener for each.
 */
public class HomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    RecyclerView recyclerView;
    StationAdapter stationAdapter;
    /**
     * Filled by parseStations and handed to StationAdapter by reference, so the adapter's filter
     * clears and refills this same list.
     */
    List<Station> stations;
    Toolbar toolbar;
    private DrawerLayout drawerLayout;
    ListView drawerList;
    ActionBarDrawerToggle drawerToggle;
    RadiophonyService radiophonyService;
    /**
     * Public static now-playing views, reassigned by bindViews each time the activity is created
     * and refreshed from PlayerState in onResume.
     */
    public static ImageView nowPlayingImage;
    ImageView goButton;
    FrameLayout nowPlayingLayout;
    public static TextView stationNameView, artistView;
    String[] drawerItems = {"Following", "Rate App", "More Apps", "Settings"};
    /**
     * Null whenever it is not registered: unregisterPlayPauseReceiver nulls it, and onResume
     * registers a fresh one only when it is null, which keeps one registration at a time.
     */
    PlayPauseReceiver playPauseReceiver;
    /**
     * Rebuilt on each onResume and registered with the local broadcast manager only in exit mode
     * 1.
     */
    ExitReceiver exitReceiver;
    
    /**
     * Holds the loaded interstitial, or null before a load succeeds or after a failed load;
     * station taps check it to decide whether to show an ad before playing.
     */
    InterstitialAd interstitialAd;
    private long clickTime, createTime = System.currentTimeMillis(), resumeTime = System.currentTimeMillis();
    private boolean skipAdOnReturn = true;
    /**
     * Set when an interstitial is shown and passed on to AdTracker.
     */
    private long lastAdTime = 0;
    private boolean adShown=false;
    
    /**
     * Restyles the SearchView's inner text field, found by its search_src_text id, so the typed
     * text and hint render white at 16sp on the toolbar.
     */
    private void styleSearchView(ViewGroup searchView){
        TextView txtSearch = searchView.findViewById(R.id.search_src_text);
        txtSearch.setHintTextColor(getResources().getColor(android.R.color.white));
        txtSearch.setTextSize(16);
        txtSearch.setTextColor(Color.WHITE);
    }

    /**
     * Action string the exit receiver listens for on the local broadcast manager.
     */
    public static String HOME_ACTION="home";
    /**
     * Returns true only when Play services report success; otherwise it shows the resolution
     * dialog when the user can fix the problem, or finishes the activity when the device cannot,
     * and returns false in both cases.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // 0 means Google Play services are available
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Ties the drawer to the toolbar's navigation icon; onPostCreate calls syncState on the result
     * so the icon matches the drawer's open state.
     */
    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * Must run before the other setup steps, since they use these fields; it also creates the
     * empty station list that parseStations later fills.
     */
    public void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        stations = new ArrayList<>();
        drawerLayout =  findViewById(R.id.drawerlayout);
        drawerList =  findViewById(R.id.lv_drawer);
        nowPlayingImage =  findViewById(R.id.iv_now_playing);
        nowPlayingLayout =  findViewById(R.id.relative);
        stationNameView =  findViewById(R.id.tv_station_name);
        artistView =  findViewById(R.id.tv_artist);
        goButton =  findViewById(R.id.iv_go);
    }
    /**
     * Fetches the station XML asynchronously from PlayerState.stationsUrl; only a successful
     * response reaches parseStations, while a failure just logs and leaves the grid empty.
     */
    public void loadStations() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(PlayerState.stationsUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("response", "failure");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("response", responseBody.toString());
                // Wraps the raw body so parseStations can feed it to the pull parser.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(responseBody);
                parseStations(inputStream);
            }
        });
    }

    /**
     * Shows the consent form; either answer sets PlayerState.consentHandled, which onPause reads
     * to decide whether to unregister the play/pause receiver.
     */
    public void initConsentForm() {
        ConsentForm googleConsentForm = new ConsentForm(this);
        googleConsentForm.setListener(new ConsentListener() {
            @Override
            public void onConsentGiven() {
                PlayerState.consentHandled = true;
            }

            @Override
            public void onConsentRefused() {
                PlayerState.consentHandled = true;
            }
        });
        googleConsentForm.show();
    }

    /**
     * Loads a banner into the layout's AdView with a default request.
     */
    public void loadBannerAd() {
        AdView adView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The interstitial loads in the background; until its callback fires, interstitialAd stays
     * null and station taps play directly.
     */
    public void prepareInterstitial() {
        loadInterstitialAd();
    }

    public void parseStations(InputStream stream) {
        // Clears first so a repeated load replaces rather than appends.
        stations.clear();
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            // A null encoding lets the parser work out the encoding from the document itself.
            xmlPullParser.setInput(stream, null);

            int event = xmlPullParser.getEventType();
            // Values carry from a station's start tag to its end tag; an attribute missing from a
            // tag becomes null, not the previous station's value.
            String name = "", image = "", url = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String curTag = xmlPullParser.getName();
                    // Case-insensitive, so Station or STATION also match; other tags are skipped.
                    if (curTag.equalsIgnoreCase("station")) {
                        name = xmlPullParser.getAttributeValue(null, "name");
                        image = xmlPullParser.getAttributeValue(null, "image");
                        url = xmlPullParser.getAttributeValue(null, "link");
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String curTag = xmlPullParser.getName();
                    if (curTag.equalsIgnoreCase("station")) {
                        Station station = new Station();
                        station.setName(name);
                        station.setImage(image);
                        station.setLink(url);
                        Log.d("url", image);
                        stations.add(station);
                    }
                }
                event = xmlPullParser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter is created, installed and saved through DataManager only when at least one
        // station was parsed; with none, stationAdapter stays as it was.
        if (stations != null && !stations.isEmpty()) {
            stationAdapter = new StationAdapter(stations);
            recyclerView.setAdapter(stationAdapter);
            DataManager.getInstance(this).setStations(this, stations);
            stationAdapter.notifyDataSetChanged();
        }
        // The stream is closed after parsing whether or not parsing failed.
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the registration service only when Play services are available and the
     * sentTokenToServer preference is false; a missing preference counts as false, so a first run
     * registers.
     */
    public void registerTokenIfNeeded() {
        if (checkPlayServices()) {
            boolean sentToken = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("sentTokenToServer", false);
            if (!sentToken) {
                if (checkPlayServices()) {
                    Intent intent = new Intent(this, RegistrationIntentService.class);
                    startService(intent);
                }
            }
        }
    }

    /**
     * Registers for PLAY_PAUSE_ACTION on the normal broadcast path and mirrors the receiver and a
     * registered flag into PlayerState for other code to see.
     */
    public void registerPlayPauseReceiver() {
        playPauseReceiver = new PlayPauseReceiver();
        registerReceiver(playPauseReceiver, new IntentFilter(
                PlayerActivity.PLAY_PAUSE_ACTION));
        PlayerState.playPauseReceiver = playPauseReceiver;
        PlayerState.receiverRegistered = true;
    }

    /**
     * Only fetches the shared service instance; the service itself is started by intents when a
     * station plays.
     */
    public void initService() {
        radiophonyService = RadiophonyService.getInstance();
    }

    /**
     * The drawer rows come from DrawerAdapter, and their positions map to onItemClick's cases.
     */
    public void setupDrawer() {
        drawerToggle = createDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);

        drawerList.setOnItemClickListener(this);

        goButton.setOnClickListener(this);
        DrawerAdapter drawerAdapter = new DrawerAdapter(this);
        drawerList.setDivider(null);
        drawerList.setAdapter(drawerAdapter);

        nowPlayingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Two vertical columns of station tiles, staggered so tiles may differ in height.
     */
    public void setupRecyclerLayout() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
    }

    /**
     * Back never closes the screen directly; it opens the exit confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Only the go button is handled; it opens the player with from=play, while station taps pass
     * from=home.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_go) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("from", "play");
            startActivity(intent);
        }
    }

    /**
     * Setup order matters: the theme is set before super.onCreate so it applies to the inflated
     * layout, bindViews must precede the methods that use its fields, and the recycler's layout
     * manager is set before the station download can install an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        bindViews();
        setupToolbar();
        setupDrawer();
        loadBannerAd();

        initConsentForm();

        prepareInterstitial();


        initService();
        setupRecyclerLayout();
        loadStations();
        registerTokenIfNeeded();

    }

    /**
     * Builds the search action view in code and filters the station grid as the text changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search stations");
        MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, searchView);
        styleSearchView(searchView );
        // Replaces the plain hint set above with a white HTML-styled one from resources.
        searchView.setQueryHint(Html.fromHtml("<font color = #FFFFFF>" + getResources().getString(R.string.Search_Stations) + "</font>"));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                // Null until the first station list has been parsed, so typing before then does
                // nothing.
                if (stationAdapter != null) stationAdapter.filter(newText);
                // Returning false leaves suggestion handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                // Filtering already happens on each change, so submit adds nothing and false lets
                // the SearchView run its default submit action.
                return false;
            }


        };
        searchView.setOnQueryTextListener(queryTextListener);


        return true;
    }

    /**
     * Tears down playback with the activity: unregisters both receivers, stops the radio service,
     * sends the stop action to the notification service and cancels notification 2.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPlayPauseReceiver();
        if (exitReceiver != null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        // Cleared so code reading PlayerState does not treat the play/pause receiver as still
        // registered.
        PlayerState.receiverRegistered = false;
        stopService(new Intent(getApplicationContext(),
                RadiophonyService.class));
        // Stop the service
        Intent serviceIntent = new Intent(getApplicationContext(),
                Notification_Service.class);
        // The notification service is sent a stopAction intent through startService rather than
        // being stopped with stopService.
        serviceIntent.setAction(PlayerState.stopAction);
        startService(serviceIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2);

    }

    /**
     * Positions follow DrawerAdapter.populate order: 0 favorites, 1 rate, 2 more apps, 3 settings,
     * 4 privacy. Each case closes the drawer before starting the next screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent followIntent = new Intent(this, FavouriteActivity.class);
                startActivity(followIntent);
                break;

            case 1:
                drawerLayout.closeDrawer(Gravity.LEFT);
                // Store page for this app's own package name.
                Uri rateUri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, rateUri);
                // The flags open the store page as its own document task and keep it out of this
                // app's back stack.
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
                break;

            case 2:
                drawerLayout.closeDrawer(Gravity.LEFT);
                // The more-apps address comes from PlayerState.
                Uri uri = Uri.parse(PlayerState.moreAppsUrl);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(PlayerState.moreAppsUrl)));
                }
                break;
            case 3:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case 4:
                drawerLayout.closeDrawer(Gravity.LEFT);
                Intent privacy = new Intent(this, PrivacyPolicy.class);
                startActivity(privacy);
                break;

        }
    }

    /**
     * Drops the play/pause receiver on pause only while consent is still unhandled; otherwise it
     * stays registered across pauses and onResume skips re-registering because the field is
     * non-null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!PlayerState.consentHandled)
        unregisterPlayPauseReceiver();
    }

    /**
     * Runs after the drawer toggle was created in onCreate, so syncState can match the icon to the
     * restored drawer state.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Marks the screen active, re-registers the play/pause receiver if needed, swaps in a fresh
     * exit receiver, and refreshes the now-playing bar from PlayerState.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlayerState.homeInactive = false;
        if (playPauseReceiver == null)
        registerPlayPauseReceiver();
        // The old exit receiver is unregistered before being replaced, so repeated resumes do not
        // stack registrations.
        if (exitReceiver != null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver = new ExitReceiver();
        // Shows the bar only while something plays; for example artist X and title Y display as "X
        // - Y".
        if (PlayerState.isPlaying) {
            nowPlayingLayout.setVisibility(View.VISIBLE);
            Picasso.get().load(PlayerState.stationImage).into(nowPlayingImage);
            stationNameView.setText(PlayerState.stationName);
            artistView.setText(PlayerState.artist + " - " + PlayerState.songTitle);
            // Selected state lets the text scroll if the layout ellipsizes it as a marquee.
            artistView.setSelected(true);

        } else {
            nowPlayingLayout.setVisibility(View.GONE);
        }
        // The exit receiver listens only when the stored exit mode is 1.
        if(DataManager.getInstance(this).getExitMode()==1)
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver,new IntentFilter(HOME_ACTION));

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Removes notification 2, the same id onDestroy cancels.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
    }
    /**
     * Loads an interstitial for the resource ad unit; success stores it for the next station tap,
     * failure leaves it null so taps play without an ad. It is called again after each shown ad is
     * dismissed, because a shown interstitial cannot be shown again.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getResources().getString(R.string.interstetial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        interstitialAd = ad;

                        Log.i("MainActivity", "onAdLoaded");

                    }
                });

    }


    /**
     * Tolerates a null receiver and nulls the field afterwards on every call, which onResume
     * relies on to register a new one.
     */
    public void unregisterPlayPauseReceiver(){
        if(playPauseReceiver!=null)
            unregisterReceiver(playPauseReceiver);
        playPauseReceiver = null;
    }
    /**
     * Toggles playback on each PLAY_PAUSE_ACTION broadcast, judged by PlayerState.isPlaying,
     * unless the home screen is marked inactive, in which case it unregisters itself.
     */
    public class PlayPauseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("----playpause Event-----");


            System.out.println("----playpause value1111-----" + PlayerState.isPlaying);
            if(PlayerState.homeInactive) unregisterPlayPauseReceiver();
            else if (PlayerState.isPlaying) {

                // Pause goes straight to the shared service instance; resume instead starts
                // RadiophonyService with playAction, and both branches start the notification
                // service with playAction.
                RadiophonyService.getInstance().pause();
                PlayerState.isPlaying = false;
                Intent intent2 = new Intent(HomeActivity.this,
                        Notification_Service.class);
                intent2.setAction(PlayerState.playAction);
                startService(intent2);

            } else {
                PlayerState.isPlaying = true;

                Intent intent1 = new Intent(HomeActivity.this,
                        RadiophonyService.class);
                intent1.setAction(PlayerState.playAction);
                startService(intent1);
                Intent intent3 = new Intent(HomeActivity.this,
                        Notification_Service.class);
                intent3.setAction(PlayerState.playAction);
                startService(intent3);

            }

        }


    }

    /**
     * Shows stations as grid tiles with name and logo; stations is the visible list and
     * displayedStations a snapshot of the full list taken at construction, which filter rebuilds
     * from.
     */
    public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

        List<Station> stations;
        List<Station> displayedStations;
        String[] colors = {"#74AFAD", "#D9853B", "#ECECEA", "#000000", "#E9E581", "#A2AB58",
                "#404040", "#F2AE72", "#8C4646", "#D96459", "#BFAF80", "#59323C", "#EEAA7B", "#E7DFDD", "#6D7993"};


        /**
         * The incoming list is kept by reference, and the activity's own stations field is that
         * same list, so filtering also changes what the activity holds.
         */
        StationAdapter(List<Station> stations) {
            this.stations = stations;
            this.displayedStations = new ArrayList<>();
            this.displayedStations.addAll(stations);
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so adapter positions index stations, the same list the tap
            // handlers read.
            return stations.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Rebuilds stations from the full snapshot: an empty query restores everything, otherwise
         * it keeps names containing the query case-insensitively. For example, query "Rock"
         * becomes "rock" and keeps "Classic Rock FM" but drops "Jazz 88".
         */
        public void filter(String query){
            query = query.toLowerCase(Locale.getDefault());
            stations.clear();
            if(query.length()==0){
                stations.addAll(this.displayedStations);
            }else{
                for(Station s: displayedStations){
                    if (s.getName().toLowerCase(Locale.getDefault()).contains( query))
                        stations.add(s);
                }
            }
            this.notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            holder.nameView.setText(stations.get(position).getName());
            // Picasso loads the logo from the parsed image attribute asynchronously into the tile.
            Picasso.get().load(stations.get(position).getImage()).into(holder.logoView);

        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_row, parent, false);
            return new StationViewHolder(view);
        }

        /**
         * Holds a tile's views and sets the tap handler that records the tap, tells AdTracker, and
         * starts the chosen station.
         */
        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView logoView;

            public StationViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_station_name);
                logoView = itemView.findViewById(R.id.iv_station);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clickTime only records the tap time here.
                        clickTime = System.currentTimeMillis();
                        AdTracker adTracker = AdTracker.getInstance(HomeActivity.this);
                        adTracker.onStationClicked();


                        // With an ad loaded, playback waits until the ad is dismissed; otherwise
                        // it starts at once. Both paths set the same PlayerState fields and start
                        // the same services and player screen.
                        if (interstitialAd != null) {
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    // Position is read when the ad closes, from the holder's
                                    // current adapter position.
                                    int position = StationViewHolder.this.getAdapterPosition();
                                    skipAdOnReturn = false;
                                    // Station details are copied into static PlayerState, where
                                    // onResume and other screens read them.
                                    PlayerState.stationName = stations.get(position).name;
                                    PlayerState.stationLink = stations.get(position).getLink();
                                    PlayerState.stationPosition = (position);
                                    PlayerState.stationImage = stations.get(position).getImage();
                                    PlayerState.isPlaying = true;
                                    PlayerState.receiverRegistered = false;
                                    Intent intent = new Intent(HomeActivity.this, RadiophonyService.class);
                                    intent.setAction(PlayerState.playAction);
                                    startService(intent);
                                    // The service gets both a started playAction intent and a
                                    // direct playStation call with the chosen Station.
                                    RadiophonyService.playStation(getApplicationContext(), stations.get(position), 1);
                                    Intent serviceIntent = new Intent(HomeActivity.this, Notification_Service.class);
                                    serviceIntent.setAction(PlayerState.playAction);
                                    startService(serviceIntent);
                                    Intent j = new Intent(HomeActivity.this, PlayerActivity.class);
                                    // Marks the launch as coming from a station tap; the go button
                                    // passes from=play instead.
                                    j.putExtra("from", "home");
                                    startActivity(j);
                                    // A fresh interstitial is requested because the one just
                                    // dismissed has been used.
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    // The show time is kept here and passed to AdTracker.
                                    lastAdTime = System.currentTimeMillis();
                                    AdTracker.getInstance(HomeActivity.this).setLastAdTime(lastAdTime);
                                }
                            });
                            // Shows the ad over this activity; playback then starts from
                            // onAdDismissedFullScreenContent.
                            interstitialAd.show(HomeActivity.this);
                        } else {
                            // No ad ready, so the same steps as the dismissal handler run
                            // immediately.
                            int position = getAdapterPosition();
                            PlayerState.stationName = stations.get(position).name;
                            PlayerState.stationLink = stations.get(position).getLink();
                            PlayerState.stationPosition = (position);
                            PlayerState.stationImage = stations.get(position).getImage();
                            PlayerState.isPlaying = true;
                            PlayerState.receiverRegistered = false;
                            Intent intent = new Intent(HomeActivity.this, RadiophonyService.class);
                            intent.setAction(PlayerState.playAction);
                            startService(intent);
                            RadiophonyService.playStation(getApplicationContext(), stations.get(position), 1);
                            Intent serviceIntent = new Intent(HomeActivity.this, Notification_Service.class);
                            serviceIntent.setAction(PlayerState.playAction);
                            startService(serviceIntent);
                            Intent j = new Intent(HomeActivity.this, PlayerActivity.class);
                            j.putExtra("from", "home");
                            startActivity(j);
                        }

                    }
                });
            }
        }
    }

    /**
     * Builds the navigation drawer rows from a fixed label list and a parallel icon array; items
     * index i pairs with icons[i], so both must keep the same length and the order of
     * onItemClick's cases.
     */
    public class DrawerAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        List<String> items;

        int[] icons = {R.drawable.follow, R.drawable.rate, R.drawable.playstore,
                R.drawable.settings, R.drawable.lock};


        public DrawerAdapter(Context context) {
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            populate();
        }

        /**
         * Rebuilds the five labels in the order onItemClick expects, in a new list on each call.
         */
        public void populate() {
            items = new ArrayList<>();
            items.clear();
            items.add("FAVORITES");
            items.add("RATE");
            items.add("+ APPS");
            items.add("SETTINGS");
            items.add("PRIVACY");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type and getViewTypeCount returns the row count, so a
         * recycled row is only handed back for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * Inflates a row once and caches its views in a tag holder; a reused row keeps its holder,
         * and title and icon are set by position on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            DrawerViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.drawer_list_item, parent, false);
                holder = new DrawerViewHolder();
                holder.title = view.findViewById(R.id.tv_item);
                holder.icon = view.findViewById(R.id.iv_item);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DrawerViewHolder) view.getTag();
            }
            holder.title.setText(items.get(position));
            // getResources here is the activity's, since the adapter is an inner class.
            holder.icon.setImageDrawable(getResources().getDrawable(icons[position]));
            return view;
        }

        /**
         * Tag holder for a drawer row's title and icon.
         */
        public class DrawerViewHolder {
            TextView title;
            ImageView icon;
        }
    }
    /**
     * Shows a titleless confirm dialog that ignores outside taps; Yes shuts playback down and ends
     * the process, No just closes the dialog.
     */
    public void showExitDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);

        final RelativeLayout layout = dialog.findViewById(R.id.relative);
        final TextView yesView = dialog.findViewById(R.id.tv_yes);
        final TextView noView = dialog.findViewById(R.id.tv_no);
        dialog.show();

        yesView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Playback, the play/pause receiver and the notification are stopped before the
                // process is killed.
                stopService(new Intent(getApplicationContext(),
                        RadiophonyService.class));
                // Stop the service
                Intent serviceIntent = new Intent(getApplicationContext(),
                        Notification_Service.class);
                serviceIntent.setAction(PlayerState.stopAction);
                startService(serviceIntent);
                unregisterReceiver(playPauseReceiver);
                cancelNotification();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                finish();
                dialog.dismiss();
            }
        });

        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reacts to the local HOME_ACTION broadcast: when ExitFlags.exitRequested is set it does the
     * same shutdown as the exit dialog plus finishAffinity to close this task's activities, and
     * otherwise only logs.
     */
    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is checked inside onReceive, so the broadcast alone does not exit; the
            // sender must set ExitFlags.exitRequested first.
            if (ExitFlags.exitRequested) {
                stopService(new Intent(getApplicationContext(),
                        RadiophonyService.class));
                // Stop the service
                Intent serviceIntent = new Intent(getApplicationContext(),
                        Notification_Service.class);
                serviceIntent.setAction(PlayerState.stopAction);
                startService(serviceIntent);
                unregisterReceiver(playPauseReceiver);
                cancelNotification();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid()); //emphatically kill the application space
                System.exit(0);
            }
            else Log.d("finish!","finish!");
        }
    }
}
