/*
 * Lists the user's saved stations in a two-column grid and starts playback when one is tapped.
 * onCreate runs a fixed sequence: it looks up the views, fetches the shared RadiophonyService
 * instance, sets up the toolbar and layout manager, and then loads favourites from DataManager
 * into a FavouriteAdapter. Tapping a row writes the chosen station into the static PlayerState
 * fields, starts RadiophonyService and Notification_Service with the play action, and on Android
 * 12 and later opens PlayerActivity. While the screen is resumed and exit mode is 1, a local
 * broadcast receiver listens for HomeActivity's action and ends the whole process if an exit was
 * requested.
 */
package com.dorrorex.dallasradiostation.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.squareup.picasso.Picasso;
import com.dorrorex.dallasradiostation.R;
import com.dorrorex.dallasradiostation.Services.Notification_Service;
import com.dorrorex.dallasradiostation.Services.RadiophonyService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import helpers.ExitFlags;
import data.DataManager;
import models.Station;
import common.PlayerState;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;
    List<Station> favourites;
    FavouriteAdapter adapter;
    RadiophonyService radiophonyService;
    TextView emptyView;

    /**
     * Must run before setupToolbar, setupLayoutManager and loadFavourites, which all read these
     * fields. favourites starts as an empty list, so it is non-null before loading.
     */
    public void initViews(){

        toolbar=findViewById(R.id.toolbar);
        recyclerView=findViewById(R.id.recyclerview);
        emptyView=findViewById(R.id.tv_nofav);
        favourites =new ArrayList<>();
    }

    public void initDefaults(){


    }

    /**
     * On a null or empty result only the empty-state text is shown, and the list gets no adapter.
     * Otherwise the adapter wraps this same list object, so the adapter's stations and the click
     * handler's favourites.get(i) index the same data.
     */
    public void loadFavourites() {
        favourites = DataManager.getInstance(this).getFavourites(FavouriteActivity.this);

        if (favourites == null || favourites.isEmpty()) {

            emptyView.setVisibility(View.VISIBLE);

        } else {

            adapter = new FavouriteAdapter(favourites);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        }

    public void initService(){
        radiophonyService = RadiophonyService.getInstance();

    }

    public void setupLayoutManager(){

        // Two columns that scroll vertically; rows of different heights are packed without
        // aligning them into strict rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


    }

    public void setupToolbar()
    {
        // The toolbar must become the support action bar before getSupportActionBar can be used to
        // set its title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Favourites");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back_nav);
        toolbar.setNavigationContentDescription("Back");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before initViews, because each later step works on the
        // views that initViews finds.
        setContentView(R.layout.activity_favourite);

        initViews();

        initService();

        initDefaults();

        setupToolbar();

        setupLayoutManager();

        loadFavourites();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times, so the previous receiver is unregistered before a new one
        // is made. This keeps at most one of them registered.
        if (exitReceiver!=null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver=new ExitReceiver();

        // Listening for HomeActivity's broadcast only happens in exit mode 1. In other modes the
        // new receiver is created but never registered.
        if (DataManager.getInstance(this).getExitMode()==1)
        {
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver,new IntentFilter(HomeActivity.HOME_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitReceiver!=null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
    }
    ExitReceiver exitReceiver;

    /**
     * On a HOME_ACTION broadcast, if ExitFlags.exitRequested is set, finishAffinity closes this
     * task's activities and the process is then killed. If the flag is not set, the receiver only
     * logs.
     */
    private class ExitReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (ExitFlags.exitRequested)
            {
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            else
            {
                Log.d("finish!","finish!");
            }
        }
    }  // private class Ends


    public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.StationViewHolder>
    {

        String[] colors={"#74AFAD","#D9853B",
                "#ECECEA","#000000",
                "#E9E581","#A2AB58",
                "#404040","#F2AE72",
                "#8C4646","#D96459",
                "#BFAF80","#59323C",
                "#EEAA7B","#E7DFDD",
                "#6D7993"};
        List<Station> stations;

        FavouriteAdapter(List<Station> stations)
        {
            this.stations=stations;
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_row,parent,false);
            return new FavouriteAdapter.StationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, final int position) {
            // Picasso loads the station image asynchronously into logoView; the name is set right
            // away.
            holder.nameView.setText(stations.get(position).getName());

            Picasso.get().load(stations.get(position).getImage()).into(holder.logoView);




        }

        @Override
        public int getItemCount() {
            return stations.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }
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


                        // The holder's current position, used to index favourites, which is the
                        // same list the adapter displays.
                        int i = getAdapterPosition();

                        // Stores the chosen station in the static PlayerState fields shared across
                        // the app. isPlaying is set to true before either service is started.
                        PlayerState.stationKey = favourites.get(i).key;
                        PlayerState.stationLink = favourites.get(i).getLink();
                        PlayerState.stationPosition = i;
                        PlayerState.stationImage = favourites.get(i).getImage();
                        PlayerState.isPlaying = true;

                        // The play action is sent to RadiophonyService, and playStation is then
                        // also called directly with this station and mode 1.
                        Intent intent = new Intent(FavouriteActivity.this, RadiophonyService.class);
                        intent.setAction(PlayerState.playAction);
                        startService(intent);

                        RadiophonyService.playStation(getApplicationContext(), favourites.get(i), 1);

                        // The notification service receives the same play action.
                        Intent intent2 = new Intent(FavouriteActivity.this, Notification_Service.class);
                        intent2.setAction(PlayerState.playAction);
                        startService(intent2);
                        // Only on API level 31 (Android 12) and above is PlayerActivity opened,
                        // with "from" set to "fav". On older versions playerIntent is null and the
                        // list stays on screen.
                        Intent playerIntent = Build.VERSION.SDK_INT>=Build.VERSION_CODES.S ? new Intent(FavouriteActivity.this, PlayerActivity.class):null;
                        if (playerIntent != null) {
                            playerIntent.putExtra("from","fav");
                            startActivity(playerIntent);
                        }


                    }
                });


            }
        }
    }

}
