/*
 * Uploads the player's locally stored statistics to a score server in the background.
 * doInBackground reads every counter and total from YourPreference, derives three averages, and
 * packs them with the device's ANDROID_ID into a string map. It then posts that map through
 * JSONParcer.makeHttpRequest. The parsed reply becomes the task result that AsyncTask hands to
 * onPostExecute on the UI thread; if the request fails or returns nothing, the result is null. The
 * class is abstract, so it can only be run through a subclass.
 */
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

    /**
     * The context is kept for the whole task because doInBackground needs it both for the
     * preference store and for the content resolver that supplies ANDROID_ID.
     */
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
        int gameCount = myPref.getIntData("gameCount");
        int maxScore = myPref.getIntData("maxScore");
        int maxStreak = myPref.getIntData("maxStreak");
        int winCount = myPref.getIntData("winCount");
        int maxWinStreak = myPref.getIntData("maxWinStreak");
        int mostCardsLeftHand = myPref.getIntData("mostCardsLeftHand");
        int worstScore = myPref.getIntData("worstScore");
        int highestLoseScore = myPref.getIntData("highestLoseScore");
        int maxStreakOnLoss = myPref.getIntData("maxStreakOnLoss");
        int maxLoseStreak = myPref.getIntData("maxLoseStreak");
        int mostCardsLeft = myPref.getIntData("mostCardsLeft");
        long totalScore = myPref.getLongData("totalScore");
        long totalWinScore = myPref.getLongData("totalWinScore");
        long totalLosingScore = myPref.getLongData("totalLosingScore");

        //Calculate the user's averages, multiply by 10 and round to nearest whole number to save as an int.
        int averageScore = Math.round((gameCount > 0 ? (float) totalScore / gameCount : 0f) * 10);
        // Averages are stored as tenfold rounded ints so one decimal survives: a total of 125 over
        // 8 games gives 15.625, times 10 is 156.25, rounded to 156. A zero count yields 0 instead
        // of dividing by zero.
        int averageWinScore = Math.round((winCount > 0 ? (float) totalWinScore / winCount : 0f) * 10);
        // Losses are derived as gameCount minus winCount, since no loss counter is read; for
        // example, 10 games and 4 wins divide totalLosingScore by 6.
        int averageLoseScore = Math.round((gameCount - winCount > 0 ? (float) totalLosingScore / (gameCount - winCount) : 0f) * 10);

        //pack the params map with all the values to be saved
        params.put("UserID", android_id);
        // Every number goes out as a decimal string under the request field names used here.
        params.put("NickName", nick);
        params.put("Country", country);
        params.put("State", state);
        params.put("GamesPlayed", Integer.toString(gameCount));
        params.put("BestScore", Integer.toString(maxScore));
        params.put("LongestStreak", Integer.toString(maxStreak));
        params.put("Wins", Integer.toString(winCount));
        params.put("LongestWinStreak", Integer.toString(maxWinStreak));
        params.put("MostCardsLeft", Integer.toString(mostCardsLeftHand));
        params.put("WorstScore", Integer.toString(worstScore));
        params.put("BestLoseScore", Integer.toString(highestLoseScore));
        params.put("LongStreakOnLoss", Integer.toString(maxStreakOnLoss));
        params.put("LongestLoseStreak", Integer.toString(maxLoseStreak));
        params.put("MostCardsLeftPeak", Integer.toString(mostCardsLeft));
        params.put("TotalScore", Long.toString(totalScore));
        params.put("TotalWinScore", Long.toString(totalWinScore));
        params.put("TotalLosingScore", Long.toString(totalLosingScore));
        params.put("AverageScore", Integer.toString(averageScore));
        params.put("AverageWinScore", Integer.toString(averageWinScore));
        params.put("AverageLoseScore", Integer.toString(averageLoseScore));
        // The lowest winning score is read straight from preferences and sent as WorstWinScore
        // without a local variable.
        params.put("WorstWinScore", Integer.toString(myPref.getIntData("lowestWinScore")));


        // getting JSON Object
        try {
            // This blocking network call is allowed here because doInBackground runs on a worker
            // thread.
            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
            if (json != null) {
                // Check your log cat for JSON reponse
                Log.d("JSON result", json.toString());
                return json;
            }
        } catch (Exception e) {
            // Any failure is only printed, and control falls through to the null return.
            e.printStackTrace();
        }
        return null;

    }
}
