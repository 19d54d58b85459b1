package com.oblelin.mas.threepeaks;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

abstract class AddScoreData extends AsyncTask<String, String, JSONObject> {
    private String url = "https://scores.example/threepeaks/create_score.php";
    JSONParcer jsonParser = new JSONParcer();
    private Context context;

    AddScoreData(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... args) {

        YourPreference myPref = YourPreference.getInstance(context);

        // Building Parameters
        HashMap<String, String> params = new HashMap<>();

        //Get User ID information
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        //Gather all the user's current statistics to save to server and compute aggregate stats such as average score
        String nick = myPref.getStringData("NickName");
        String country = myPref.getStringData("Country");
        String state = myPref.getStringData("State");
        int cgame_cnt = myPref.getIntData("gameCount");
        int cmax_score = myPref.getIntData("maxScore");
        int cmax_streak = myPref.getIntData("maxStreak");
        int cups = myPref.getIntData("winCount");
        int cmax_winstreak = myPref.getIntData("maxWinStreak");
        int cmax_peaks = myPref.getIntData("mostCardsLeftHand");
        int cmin_score = myPref.getIntData("worstScore");
        int cbest_lose = myPref.getIntData("highestLoseScore");
        int cmost_loses = myPref.getIntData("maxStreakOnLoss");
        int cLoseStreak_cnt = myPref.getIntData("maxLoseStreak");
        int cactivepeaks = myPref.getIntData("mostCardsLeft");
        long ctotalScore = myPref.getLongData("totalScore");
        long ctotalWinScore = myPref.getLongData("totalWinScore");
        long ctotalLoseScore = myPref.getLongData("totalLosingScore");

        //Calculate the user's averages, multiply by 10 and round to nearest whole number to save as an int.
        int caScore = Math.round((((cgame_cnt > 0 ? (float)ctotalScore/(float)cgame_cnt : (float)0.0)))*10);
        int caWinScore =  Math.round(((cups > 0 ? ((float)ctotalWinScore/(float)cups) : (float)0.0))*10);
        int caLoseScore = Math.round((((cgame_cnt-cups) > 0 ? ((float)ctotalLoseScore/(float)(cgame_cnt-cups)) : (float)0.0))*10);

        //pack the params map with all the values to be saved
        params.put("UserID", android_id);
        params.put("NickName", nick);
        params.put("Country", country);
        params.put("State", state);
        params.put("GamesPlayed", Integer.toString(cgame_cnt));
        params.put("BestScore", Integer.toString(cmax_score));
        params.put("LongestStreak", Integer.toString(cmax_streak));
        params.put("Wins", Integer.toString(cups));
        params.put("LongestWinStreak", Integer.toString(cmax_winstreak));
        params.put("MostCardsLeft", Integer.toString(cmax_peaks));
        params.put("WorstScore", Integer.toString(cmin_score));
        params.put("BestLoseScore", Integer.toString(cbest_lose));
        params.put("LongStreakOnLoss", Integer.toString(cmost_loses));
        params.put("LongestLoseStreak", Integer.toString(cLoseStreak_cnt));
        params.put("MostCardsLeftPeak", Integer.toString(cactivepeaks));
        params.put("TotalScore", Long.toString(ctotalScore));
        params.put("TotalWinScore", Long.toString(ctotalWinScore));
        params.put("TotalLosingScore", Long.toString(ctotalLoseScore));
        params.put("AverageScore", Integer.toString(caScore));
        params.put("AverageWinScore", Integer.toString(caWinScore));
        params.put("AverageLoseScore", Integer.toString(caLoseScore));
        params.put("WorstWinScore", Integer.toString(myPref.getIntData("lowestWinScore")));


        // getting JSON Object
        try {
            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
            if (json != null) {
                // Check your log cat for JSON reponse
                Log.d("JSON result", json.toString());
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
