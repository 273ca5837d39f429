package com.talvetec.moji.Helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvetec.moji.Objects.TwitObject;

import java.util.ArrayList;

/**
 * Keeps the favourite tweets as one JSON list in SharedPreferences.
 */
public class Transform {

    private static final String PREFS_NAME = "favorites";
    private static final String KEY_TWEETS = "tweets";

    /**
     * The saved favourites, or null when none were ever saved.
     */
    public static ArrayList<TwitObject> toObject(Context context) {
        String json = preferences(context).getString(KEY_TWEETS, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<TwitObject>>() {}.getType());
    }

    /**
     * Adds one tweet to the saved favourites.
     */
    public static void toJSON(Context context, TwitObject twitObject) {
        ArrayList<TwitObject> list = toObject(context);
        if (list == null) {
            list = new ArrayList<TwitObject>();
        }
        list.add(twitObject);
        JSON(context, list);
    }

    /**
     * Writes the whole list of favourites.
     */
    public static void JSON(Context context, ArrayList<TwitObject> list) {
        preferences(context).edit().putString(KEY_TWEETS, new Gson().toJson(list)).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
