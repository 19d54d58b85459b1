/*
 * Downloads leaderboard records for every score category and stores them in the local ScoreDB.
 * doInBackground opens the database and walks the categories from ScoreList. For each one it posts
 * the device ID and a record limit to that category's script, then inserts each returned row
 * tagged with the category's score ID. It closes the database at the end and always returns null,
 * so callers learn results only by reading the database afterwards.
 */
package com.oblelin.mas.threepeaks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class GetScoreData extends AsyncTask<String, String, JSONObject> {

    private List<Score> scoreList = new ArrayList<Score>();
    private String url = "https://scores.example/threepeaks/";

    // Creating JSON Parser object
    JSONParcer jsonParser = new JSONParcer();
    private Context context;
    private ScoreDB db;

    GetScoreData(Context context) {
        this.context = context;
        // The database helper is built with the task but opened only inside doInBackground, on the
        // worker thread.
        db = new ScoreDB(context);
    }

    @Override
    protected final JSONObject doInBackground(String... args) {
        YourPreference.getInstance(context);
        // Building Parameters
        HashMap<String, String> params = new HashMap<>();
        db.open();

        // Set up the scoreList object to eventually retrieve the needed score information
        ScoreList sl = new ScoreList();
        scoreList = sl.getScoreList();

        // Set the record limit for the user's highest and lowest scores to return.
        ThreePeaks tp = new ThreePeaks();
        int limit = tp.getRecordLimit();


        //Data will be the same for all the read scores
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One params map is shared by every request in the loop, since the user ID and limit don't
        // vary per category.
        params.put("UserID", android_id);
        params.put("Limit", Integer.toString(limit));


        // Categories are fetched one after another, in list order, each as its own blocking POST.
        for (int i = 0; i < scoreList.size(); i++) {
            // Read this score's records from the server
            JSONObject json = jsonParser.makeHttpRequest(url + scoreList.get(i).GetPHPFileName(), "POST", params);

            // check log cat for response
            Log.d("JSON result", String.valueOf(json));

            try {
                if (json != null) {
                    // The reply must hold a top-level scores array, and each element becomes one
                    // database row.
                    JSONArray scores = json.getJSONArray("scores");
                    for (int c = 0; c < scores.length(); c++) {
                        JSONObject tempScoreObject = scores.getJSONObject(c);
                        tempScoreObject.getString("id");
                        String UserID = tempScoreObject.getString("UserID");
                        String NickName = tempScoreObject.getString("NickName");
                        String GamesPlayed = tempScoreObject.getString("GamesPlayed");
                        String ScoreValue = tempScoreObject.getString("ScoreValue");
                        tempScoreObject.getString("created_at");
                        String Country = tempScoreObject.getString("Country");
                        String State = tempScoreObject.getString("State");
                        String RawData = tempScoreObject.getString("RawData");
                        String Position = tempScoreObject.getString("Position");
                        db.insertRecord(UserID, NickName, ScoreValue, Country, State, scoreList.get(i).GetScoreID(), Integer.parseInt(GamesPlayed), Float.parseFloat(RawData), Integer.parseInt(Position));
                    }
                } else {
                    Log.d("JSON result", String.valueOf(json));
                }
            } catch (JSONException | NumberFormatException e) {
                // A parse error aborts only the current category: rows inserted before the bad
                // element remain, and the loop moves on to the next category.
                Log.e(ContentValues.TAG, "Json parsing error: " + e.getMessage() + " for " + scoreList.get(i).getScoreName());
            }
        }
        db.close();
        return null;
    }
}
