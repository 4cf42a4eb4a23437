/*
 * Wraps the "radio" SharedPreferences. It stores the exit mode as an int and the favourites as a
 * JSON array string under "favourites". getInstance builds a new object on each call, but all of
 * them share that preferences file and the static stations list.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import models.Station;

public class DataManager {
    private static List<Station> stations = new ArrayList<>();
    private final SharedPreferences prefs;

    private DataManager(Context context) {
        // The application context is used so that the manager does not keep an Activity
        // referenced.
        prefs = context.getApplicationContext().getSharedPreferences("radio", Context.MODE_PRIVATE);
    }

    public static DataManager getInstance(Context context) {
        return new DataManager(context);
    }

    public void setStations(Context context, List<Station> stations) {
        DataManager.stations = new ArrayList<>(stations);
    }

    /**
     * Parsing stops at the first entry that lacks name or link, and the favourites read so far are
     * returned. A missing image becomes null, and key is set to the link.
     */
    public List<Station> getFavourites(Context context) {
        List<Station> favourites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("favourites", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Station station = new Station();
                station.setName(o.getString("name"));
                station.setLink(o.getString("link"));
                station.setImage(o.optString("image", null));
                station.key = station.getLink();
                favourites.add(station);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favourites;
    }

    /**
     * Reads the stored list, appends the new station and rewrites the whole array. Older entries
     * with the same link are dropped. For example, [A(l1), B(l2)] plus B'(l2) becomes [A, B'].
     */
    public void addFavourite(Context context, Station station) {
        JSONArray array = new JSONArray();
        List<Station> favourites = getFavourites(context);
        favourites.add(station);
        try {
            for (Station s : favourites) {
                // The identity check keeps the newly added object while its older duplicates are
                // skipped.
                if (s == station || !s.getLink().equals(station.getLink()))
                    array.put(new JSONObject().put("name", s.getName()).put("link", s.getLink()).put("image", s.getImage()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("favourites", array.toString()).apply();
    }

    public int getExitMode() {
        // Returns 0 when no exit mode has been saved.
        return prefs.getInt("exitMode", 0);
    }

    public void setExitMode(int exitMode) {
        prefs.edit().putInt("exitMode", exitMode).apply();
    }
}
