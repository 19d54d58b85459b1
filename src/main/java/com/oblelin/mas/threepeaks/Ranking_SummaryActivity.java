/*
 * Shows this device's ranking for each score category, using rankings cached in a local database
 * table and read back by the device's ANDROID_ID. It also runs the upload and refresh cycle with
 * the score server. The Update button checks the game and win thresholds against counters in
 * preferences. If both are met, AddScores posts the user's statistics; on success the table is
 * emptied and GetPosition downloads fresh rankings for every category in scoreList, then redraws
 * the list through fillScoreList. If the thresholds are not met, dismissing the dialog still
 * empties the table and runs GetPosition. The background tasks share the activity's db, scoreList
 * and threshold fields with the UI code.
 */
package com.oblelin.mas.threepeaks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ranking_SummaryActivity extends Activity {

    private AdView mAdView;
    /**
     * The activity itself; the db field below is built from it during field initialization, before
     * onCreate runs.
     */
    private Context context = this;
    /**
     * Shared by the UI code and all three background tasks; each user opens it, does its work and
     * closes it again instead of keeping it open.
     */
    private ScoreDB db = new ScoreDB(context);
    private List<Score> scoreList = new ArrayList<>();
    /**
     * Defaults only; onCreate replaces all three with values from the ThreePeaks application
     * object before any button can be pressed.
     */
    private int minGamePlaysNeeded = 10;
    private int minWinNeeded = 1;
    /**
     * Sent as the Limit parameter with each ranking request in GetPosition.
     */
    private int recordLimit = 100;

    private DecimalFormat df1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ranking_summary);

        df1000 = new DecimalFormat("#,###");

        // Defines the score categories. Their ids match the category column of cached rows, and
        // their file names pick the server endpoint for each category in GetPosition.
        ScoreList sl = new ScoreList();
        scoreList = sl.getScoreList();

        // Must be set before any task starts, since the eligibility check and GetPosition's Limit
        // parameter read these fields.
        recordLimit = ((ThreePeaks)getApplication()).getRecordLimit();
        minGamePlaysNeeded = ((ThreePeaks)getApplication()).getMinGamesNeeded();
        minWinNeeded = ((ThreePeaks)getApplication()).getMinWinNeeded();

        // Draws whatever rankings are already cached, with no network access.
        fillScoreList();

        Button closeButton = (Button) findViewById(R.id.buttonClose_summary);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, StatsActivity.class);
                // NEW_TASK plus CLEAR_TASK discards the current back stack, so StatsActivity
                // becomes the root of a fresh task and Back does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        });

        Button updateButton = (Button) findViewById(R.id.buttonUpdate_summary);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YourPreference ypf = YourPreference.getInstance(context);
                // Both counters must reach their thresholds. For example, with thresholds 10 and
                // 1, 12 games and 0 wins is refused and the dialog is shown.
                int games = ypf.getIntData("gameCount");
                int wins = ypf.getIntData("winCount");

                if(games >= minGamePlaysNeeded && wins >= minWinNeeded) {
                    if(isOnline()) {
                        // Uploads first; AddScores itself clears the cache and chains GetPosition
                        // only when the server reports success.
                        new AddScores().execute();
                    }else{
                        Toast toast = Toast.makeText(Ranking_SummaryActivity.this, "Internet connection is not available.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }else{
                    AlertDialog utilDialog = new AlertDialog.Builder(context).create();
                    utilDialog.setTitle("You cannot upload your score");
                    utilDialog.setMessage("You have not played " + minGamePlaysNeeded + " games or you have not won " + minWinNeeded + " games");
                    utilDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Even without an upload, the cached rankings are wiped and reloaded,
                            // so the list shows the server's current positions.
                            if(isOnline()) {
                                db.open();
                                // GetPosition only inserts rows, so the old rows are removed first
                                // to keep each category from appearing twice.
                                db.runSQL("DELETE FROM scores");
                                db.close();
                                new GetPosition().execute();
                            }else{
                                Toast toast = Toast.makeText(Ranking_SummaryActivity.this, "Internet connection is not available.", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    });
                    utilDialog.show();
                }

            }
        });


        Button detailButton = (Button) findViewById(R.id.buttonDetail_summary);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YourPreference ypf = YourPreference.getInstance(context);
                String nickName = ypf.getStringData("NickName");

                // The detailed ranking screen needs a non-empty nickname; otherwise the dialog
                // sends the user to OptionsActivity.
                if(nickName != null && !nickName.isEmpty()){
                    Intent i = new Intent(context, RankingActivity.class);
                    context.startActivity(i);
                }else{
                    AlertDialog utilDialog = new AlertDialog.Builder(context).create();
                    utilDialog.setTitle("Need Nickname");
                    utilDialog.setMessage("Nickname is required. Please enter Nick Name.");
                    utilDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new StatsView(context);
                            Intent i = new Intent(context, OptionsActivity.class);
                            context.startActivity(i);
                        }
                    });
                    utilDialog.show();
                }

            }
        });

        Button dlButton = (Button) findViewById(R.id.buttonDL);
        // The button starts hidden; when pressed, its handler restores statistics from the server
        // only if online and does nothing offline.
        dlButton.setVisibility(View.INVISIBLE);
        dlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()) {
                    new GetScoresFromServer().execute();
                }
            }
        });

        //show ad
        mAdView = (AdView) findViewById(R.id.adView);
        // Builds a default ad request for the banner view in the layout.
        com.google.android.gms.ads.AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Rebuilds the list from the cached rows for this device. Each row becomes a map with ScoreID,
     * ScoreName, Ranking and Score keys, which the SimpleAdapter binds in order to the four views
     * of list_item_summary. It is called again by GetPosition after every download.
     */
    private void fillScoreList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        ListView scoreListView = (ListView) findViewById(R.id.list_summary);
        // Detaches the previous adapter before the rows are reloaded.
        scoreListView.setAdapter(null);

        // Rows are stored under the device's ANDROID_ID, so only this device's rankings are
        // selected.
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        db.open();
        Cursor c = db.getRecordByUserID(androidID);
        // On an empty cursor isAfterLast is already true after moveToFirst, so the loop is skipped
        // and an empty list is shown.
        c.moveToFirst();
        String nickName = null;

            while (!c.isAfterLast()) {
                HashMap<String, String> map = new HashMap<String, String>();

                // Column indexes are positional, as this method reads them: 6 is the score
                // category id, 9 the ranking, 3 the score text and 2 the nickname.
                int scoreid = c.getInt(6);
                map.put("ScoreID", Integer.toString(scoreid));  //6

                // Linear lookup of the display name in scoreList; an id with no match leaves the
                // name null, and SimpleAdapter then shows an empty cell.
                String name = null;
                for (int i = 0; i < scoreList.size(); i++) {
                    if(scoreList.get(i).GetScoreID() == scoreid){
                        name = scoreList.get(i).getScoreName();
                        break;
                    }
                }
                map.put("ScoreName", name);

                int r = c.getInt(9);    //ranking
                // Grouped by the default locale, e.g. 12345 becomes "12,345" in an English locale.
                map.put("Ranking", String.format(Locale.getDefault(), "%,d", r));

                map.put("Score", c.getString(3)); //3

                list.add(map);

                // Each row overwrites the nickname, so the header uses the value from the last row
                // read.
                nickName = c.getString(2);
                c.moveToNext();
            }
            c.close();
        db.close();

        YourPreference ypf = YourPreference.getInstance(context);
        String lastUpdated = ypf.getStringData("LastUpdated");
        // The timestamp is written only after a GetPosition run with no failures; when it is
        // absent, the layout's own text stays.
        if(lastUpdated != null && !lastUpdated.isEmpty()){
            TextView lastUpdatedtxt = (TextView) findViewById(R.id.txtLastUpdated_summary);
            lastUpdatedtxt.setText(lastUpdated);
        }



        SimpleAdapter sAdap = new SimpleAdapter(Ranking_SummaryActivity.this, list,
                R.layout.list_item_summary, new String[]{"ScoreID", "ScoreName", "Ranking", "Score"}
                ,
                new int[]{R.id.scoreNumber_summary, R.id.scoreName_summary, R.id.ranking_summary, R.id.score_value_summary});
        scoreListView.setAdapter(sAdap);

        String header = "Ranking Summary";
        // With no cached rows nickName stays null, and the header is just "Ranking Summary".
        if(nickName != null && !nickName.isEmpty()){
            header += " for " + nickName;
        }

        TextView t = (TextView) findViewById(R.id.textScore_summary);
        t.setText(header);
    }

    /**
     * Counts a network as online while it is still connecting; getActiveNetworkInfo returns null
     * when no network is active.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Downloads this user's ranking for each score category. It sends one POST per Score in
     * scoreList to the base URL plus that category's file name, carrying UserID and Limit. Each
     * returned row is inserted into the local table, tagged with the category id, and
     * onPostExecute then redraws the list. Callers empty the table before starting it.
     */
    class GetPosition extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private static final String TAG_SUCCESS = "success";
        private static final String TAG_MESSAGE = "message";
        private static final String TAG_RESULT = "scores";
        private String url = "https://scores.example/api/";
        JSONParcer jsonParser = new JSONParcer();
        /**
         * Set when any category request returns null or throws; a single failure leaves
         * LastUpdated unchanged for the whole run.
         */
        private boolean failed;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading latest score data from server..");
            pDialog.setIndeterminate(false);
            // Cancelable, so the user can dismiss the dialog while the download keeps running in
            // the background.
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override protected JSONObject doInBackground(String... args) {

            YourPreference.getInstance(context);

            HashMap<String, String> mapList = new HashMap<String, String>();

            // Held open across all category requests and closed once after the loop. The
            // per-category catch keeps one failing request from skipping the close.
            db.open();

            mapList.put("UserID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            mapList.put("Limit", Integer.toString(recordLimit));

            for (int m = 0; m < scoreList.size(); m++) {
                try {
                    JSONObject json = jsonParser.makeHttpRequest(url + scoreList.get(m).GetPHPFileName(), "POST", mapList);
                    // Accumulated with OR across iterations, so it stays true once set; for
                    // example, categories A ok, B null, C ok still ends as failed.
                    failed |= json == null;
                    if (json != null) {
                        try {
                            JSONArray jsonArray = json.getJSONArray(TAG_RESULT);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                jsonObject.getString("id");
                                String userID = jsonObject.getString("UserID");
                                String nickName = jsonObject.getString("NickName");
                                String gamesPlayed = jsonObject.getString("GamesPlayed");
                                String scoreValue = jsonObject.getString("ScoreValue");
                                jsonObject.getString("created_at");
                                String country = jsonObject.getString("Country");
                                String state = jsonObject.getString("State");
                                String rawData = jsonObject.getString("RawData");
                                // Every key is required. A missing key throws JSONException and
                                // stops reading the rest of this category's array, but rows
                                // already inserted remain.
                                String position = jsonObject.getString("Position");

                                // Numeric fields arrive as strings. A non-numeric value throws
                                // NumberFormatException, which the outer catch handles by marking
                                // the run as failed.
                                db.insertRecord(userID, nickName, scoreValue, country, state,
                                        scoreList.get(m).GetScoreID(), Integer.parseInt(gamesPlayed),
                                        Float.parseFloat(rawData), Integer.parseInt(position));
                            }
                        } catch (JSONException e) {
                            // doInBackground runs on a worker thread, so the toast is posted to
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Failed downloading data from server", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
            }

            db.close();
            return null;
        }
        /**
         * Runs on the UI thread after every category has been processed, so it can update views
         * and call fillScoreList.
         */
        @Override protected void onPostExecute(JSONObject json) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Formats the current local time as year/month/day hours:minutes for the last-updated
            // label.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String strCurrentDate = sdf.format(Calendar.getInstance().getTime());
            YourPreference ypf = YourPreference.getInstance(context);
            if (failed) {
                Toast.makeText(context, "Failed downloading data from server", Toast.LENGTH_LONG).show();
            } else {
                ypf.saveStringData("LastUpdated", strCurrentDate);
            }

            // Redraws even after a failure, showing whatever rows were inserted before the error.
            fillScoreList();

        }
    }

    /**
     * Restores the user's statistics from the server. It posts UserID and copies the fields of the
     * first returned record into preferences, overwriting local totals and records.
     */
    class GetScoresFromServer extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private static final String TAG_SUCCESS = "success";
        private static final String TAG_MESSAGE = "message";
        private static final String TAG_RESULT = "scores";
        private String url = "https://scores.example/api/get_allbyuserID.php";
        JSONParcer jsonParser = new JSONParcer();

        @Override protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading your scores from server..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override protected JSONObject doInBackground(String... args) {
            YourPreference ypf = YourPreference.getInstance(context);

            HashMap<String, String> mapList = new HashMap<String, String>();
            JSONObject json;
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            mapList.put("UserID", androidID);

            try {
                json = jsonParser.makeHttpRequest(url, "POST", mapList);
                Log.d("JSON result", String.valueOf(json));
                if (json != null) {
                    try {
                        // only the first record returned for this user is used
                        JSONObject jsonObject = json.getJSONArray(TAG_RESULT).getJSONObject(0);
                        ypf.saveStringData("NickName", jsonObject.getString("NickName"));
                        ypf.saveStringData("Country", jsonObject.getString("Country"));
                        ypf.saveStringData("State", jsonObject.getString("State"));
                        // Server values arrive as strings and are parsed here. A non-numeric value
                        // aborts the restore partway, and keys already saved keep their new
                        // values.
                        ypf.saveIntData("gameCount", Integer.parseInt(jsonObject.getString("GamesPlayed")));
                        ypf.saveIntData("maxScore", Integer.parseInt(jsonObject.getString("BestScore")));
                        ypf.saveIntData("maxStreak", Integer.parseInt(jsonObject.getString("LongestStreak")));
                        ypf.saveIntData("winCount", Integer.parseInt(jsonObject.getString("Wins")));
                        ypf.saveIntData("maxWinStreak", Integer.parseInt(jsonObject.getString("LongestWinStreak")));
                        ypf.saveIntData("mostCardsLeftHand", Integer.parseInt(jsonObject.getString("MostCardsLeft")));
                        ypf.saveIntData("worstScore", Integer.parseInt(jsonObject.getString("WorstScore")));
                        ypf.saveIntData("highestLoseScore", Integer.parseInt(jsonObject.getString("BestLoseScore")));
                        ypf.saveIntData("maxStreakOnLoss", Integer.parseInt(jsonObject.getString("LongStreakOnLoss")));
                        ypf.saveIntData("maxLoseStreak", Integer.parseInt(jsonObject.getString("LongestLoseStreak")));
                        ypf.saveIntData("mostCardsLeft", Integer.parseInt(jsonObject.getString("MostCardsLeftPeak")));
                        ypf.saveLongData("totalScore", Long.parseLong(jsonObject.getString("TotalScore")));
                        ypf.saveLongData("totalWinScore", Long.parseLong(jsonObject.getString("TotalWinScore")));
                        ypf.saveLongData("totalLosingScore", Long.parseLong(jsonObject.getString("TotalLosingScore")));
                        ypf.saveIntData("lowestWinScore", Integer.parseInt(jsonObject.getString("WorstWinScore")));

                        // Current streaks are not part of the server record, so they restart at
                        // zero after a restore.
                        ypf.saveIntData("currentWinStreak", 0);
                        ypf.saveIntData("currentLoseStreak", 0);

                        return json;
                    } catch (JSONException | NumberFormatException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Failed downloading data from server", Toast.LENGTH_LONG).show();
                            }
                        });
                        return null;
                    }
                }
                return null;
            }catch(Exception e) {
                e.printStackTrace();
            }

            return null;
        }
        /**
         * Only closes the dialog; the summary list is not redrawn.
         */
        @Override protected void onPostExecute(JSONObject json) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }
    }


    /**
     * Uploads the user's statistics, averages and display options in one POST. When the server's
     * success value is 1, it replaces the cached rankings by clearing the table and starting
     * GetPosition; any other outcome shows a failure toast.
     */
    class AddScores extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        private static final String TAG_SUCCESS = "success";
        private static final String TAG_MESSAGE = "message";
        private String url = "https://scores.example/api/create_score.php";
        JSONParcer jsonParser = new JSONParcer();

        @Override protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading data to server..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override protected JSONObject doInBackground(String... args) {

            YourPreference ypf = YourPreference.getInstance(context);

            HashMap<String, String> mapList = new HashMap<String, String>();

            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            mapList.put("UserID", androidID);
            mapList.put("NickName", ypf.getStringData("NickName"));
            mapList.put("Country", ypf.getStringData("Country"));
            mapList.put("State", ypf.getStringData("State"));
            int gameCount = ypf.getIntData("gameCount");
            mapList.put("GamesPlayed", Integer.toString(gameCount));
            mapList.put("BestScore", Integer.toString(ypf.getIntData("maxScore")));
            mapList.put("LongestStreak", Integer.toString(ypf.getIntData("maxStreak")));
            int winCount = ypf.getIntData("winCount");
            mapList.put("Wins", Integer.toString(winCount));
            mapList.put("LongestWinStreak", Integer.toString(ypf.getIntData("maxWinStreak")));
            mapList.put("MostCardsLeft", Integer.toString(ypf.getIntData("mostCardsLeftHand")));
            mapList.put("WorstScore", Integer.toString(ypf.getIntData("worstScore")));
            mapList.put("BestLoseScore", Integer.toString(ypf.getIntData("highestLoseScore")));
            mapList.put("LongStreakOnLoss", Integer.toString(ypf.getIntData("maxStreakOnLoss")));
            mapList.put("LongestLoseStreak", Integer.toString(ypf.getIntData("maxLoseStreak")));
            mapList.put("MostCardsLeftPeak", Integer.toString(ypf.getIntData("mostCardsLeft")));
            long totalScore = ypf.getLongData("totalScore");
            mapList.put("TotalScore", Long.toString(totalScore));
            long totalWinScore = ypf.getLongData("totalWinScore");
            mapList.put("TotalWinScore", Long.toString(totalWinScore));
            long totalLosingScore = ypf.getLongData("totalLosingScore");
            mapList.put("TotalLosingScore", Long.toString(totalLosingScore));

            // Averages are sent as integers scaled by ten, keeping one decimal. For example, a
            // total of 1234 over 10 games gives 123.4, sent as "1234". Zero games sends "0"
            // instead of dividing by zero.
            float averageScore = (gameCount > 0)? (float) totalScore / gameCount : 0;
            mapList.put("AverageScore", Integer.toString(Math.round(averageScore * 10)));

            float averageWinScore = (winCount > 0)? (float) totalWinScore / winCount : 0;
            mapList.put("AverageWinScore", Integer.toString(Math.round(averageWinScore * 10)));

            // Losses are games minus wins. For example, 10 games, 4 wins and a losing total of
            // 3000 give 500.0, sent as "5000".
            float averageLoseScore = (gameCount-winCount > 0)? (float) totalLosingScore / (gameCount - winCount) : 0;
            mapList.put("AverageLoseScore", Integer.toString(Math.round(averageLoseScore * 10)));

            mapList.put("WorstWinScore", Integer.toString(ypf.getIntData("lowestWinScore")));

            // Preferences hold the selected view ids, which the switches below map to small
            // ordinal numbers. An id that matches no case stays 0.
            int bgColor = ypf.getIntData("bgColor");
            int hpColor = ypf.getIntData("hpColor");

            int bgSaveValue = 0;

            switch(bgColor){
                case R.id.bg1:
                    bgSaveValue = 1;
                    break;
                case R.id.bg2:
                    bgSaveValue = 2;
                    break;
                case R.id.bg3:
                    bgSaveValue = 3;
                    break;
                case R.id.bg4:
                    bgSaveValue = 4;
                    break;
            }

            int hpSaveValue = 0;
            switch(hpColor) {
                case R.id.hp1:
                    hpSaveValue = 1;
                    break;
                case R.id.hp2:
                    hpSaveValue = 2;
                    break;
                case R.id.hp3:
                    hpSaveValue = 3;
                    break;
                case R.id.hp4:
                    hpSaveValue = 4;
                    break;
                case R.id.hp5:
                    hpSaveValue = 5;
                    break;
            }

            boolean fx = ypf.getBoolData("SoundEffects");

            // Options is three digits: the bg ordinal, the hp ordinal and the sound-effects flag.
            // For example, bg2 and hp5 with sound on give "251".
            String opt = Integer.toString(bgSaveValue) + Integer.toString(hpSaveValue);
            opt = (fx)? opt + "1" : opt + "0";

            mapList.put("Options", opt);

            try {
                // An exception or a null response makes the task return null, which onPostExecute
                // treats as failure.
                JSONObject json = jsonParser.makeHttpRequest(url, "POST", mapList);
                if (json != null) {
                    return json;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPostExecute(JSONObject json) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Defaults to 0, so a null response or a missing or non-integer success field counts
            // as a failure.
            int success = 0;
            if (json != null) {
                try {
                    success = json.getInt(TAG_SUCCESS);
                    json.getString(TAG_MESSAGE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (success == 1) {
                db.open();

                // Cleared only after the server accepts the upload, so a failed upload keeps the
                // old cached rankings.
                db.runSQL("DELETE FROM scores");

                db.close();

                new GetPosition().execute();

            } else {
                Toast.makeText(Ranking_SummaryActivity.this, "Failed uploading data", Toast.LENGTH_LONG).show();
            }
        }
    }
}
