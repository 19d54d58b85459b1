/*
 * Shows an online leaderboard for one score category at a time. The rows come from a local ScoreDB
 * table, and buttons page through the categories from ScoreList, upload the player's stats and
 * refresh. fillScoreList rebuilds the list, the header and the player's own row from the database
 * for one score ID; it runs at startup, on paging and after each download. AddScores posts the
 * stats kept in YourPreference; on success it empties the scores table and starts GetPosition.
 * GetPosition downloads every category's rankings into that table and calls fillScoreList again.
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

public class RankingActivity extends Activity {
    
    /**
     * Field initialisers run in the constructor, so the database helper gets this activity as its
     * context before onCreate runs.
     */
    private Context context = this;       
	private ScoreDB db = new ScoreDB(context);    
    private String TAG = RankingActivity.class.getSimpleName();
    private ListView lv;
    private List<Score> scoreList = new ArrayList<>();
    /**
     * Zero-based index into scoreList of the category being shown; every display call passes
     * currentScore + 1 as the score ID.
     */
    private int currentScore = 0;
    /**
     * These defaults are replaced in onCreate by the values the ThreePeaks application object
     * returns.
     */
    private int minGamePlaysNeeded = 10;
    private int minWinNeeded = 1;
    private int recordLimit = 100;
    private DecimalFormat df1000 ;
    
    // Google Mobile Ads SDK
    private AdView mAdView;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ranking);
        
        // The row limit and the upload thresholds come from the application object, so every
        // screen that asks it uses the same values.
        recordLimit = ((ThreePeaks) this.getApplication()).getRecordLimit();
        minGamePlaysNeeded = ((ThreePeaks) this.getApplication()).getMinGamesNeeded();
        minWinNeeded = ((ThreePeaks) this.getApplication()).getMinWinNeeded();
        ScoreList s = new ScoreList();
        scoreList = s.getScoreList();
        currentScore = 0;
        
        Button btnClose = (Button) findViewById(R.id.buttonClose);
        
        btnClose.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick( View v ) {  
        	    // NEW_TASK together with CLEAR_TASK clears the current task's stack before the
        	    // summary screen starts, so this screen is not left behind it.
        	    Intent myIntent = new Intent(context, Ranking_SummaryActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(myIntent);				
        	}
        });
        
		Button btnUpdate = (Button) findViewById(R.id.buttonUpdate);
		
		btnUpdate.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick( View v ) {  
				// Uploading needs at least minGamePlaysNeeded games and minWinNeeded wins, counted
				// in YourPreference; with the thresholds 10 and 1, nine games or no wins opens the
				// dialog instead.
				YourPreference pref = YourPreference.getInstance(context);
				int gameCount = pref.getIntData("gameCount");
				int winCount = pref.getIntData("winCount");
				if (gameCount < minGamePlaysNeeded || winCount < minWinNeeded) {
			        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			        alertDialog.setTitle("You cannot upload your score");
			        alertDialog.setMessage("You have not played " + minGamePlaysNeeded +
			        		" games or you have not won " + minWinNeeded + " games");
			        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
			        	@Override
						public void onClick(DialogInterface dialog, int which) {
			                // Even when the upload is refused, pressing OK still refreshes the
			                // local rankings from the server if a network is available.
			                dialog.dismiss();
							
			                // If Internet connection is present
			                // clear the local scores and download them again from server.
							if (isOnline()) {
				    			// The table is emptied before GetPosition runs, because
				    			// GetPosition only inserts rows; without this delete, each refresh
				    			// would add the server rows again.
				    			db.open();
				    			db.runSQL("DELETE FROM scores");
				    			db.close();        
		        
				    			new GetPosition().execute();
				            } else {
				            	Toast.makeText(RankingActivity.this, 
				            			"Internet connection is not available.",
				            			Toast.LENGTH_LONG).show();
				            }

						}
					});
			        alertDialog.show();
					
				} else {
	                // If Internet connection is present
	                // send the scores to server.
					if (isOnline()) {
						// AddScores starts GetPosition itself once the server reports success, so
						// a single press both uploads and refreshes.
						new AddScores().execute();
		            } else {
		            	Toast.makeText(RankingActivity.this, 
		            			"Internet connection is not available.",
		            			Toast.LENGTH_LONG).show();
		            }
				}
                
	    	}
	    });

		Button btnNext = (Button) findViewById(R.id.buttonNext);
		
		btnNext.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick( View v ) {  
				// Wraps forward: with five categories, index 4 becomes 5, which is greater than 4,
				// so it resets to 0 and score ID 1 is shown.
				currentScore++;
				if (currentScore > scoreList.size() - 1) {
					currentScore = 0;
				} 
				fillScoreList(currentScore + 1);
	    	}
	    });

		Button btnBack = (Button) findViewById(R.id.buttonBack);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
	    	@Override
	        public void onClick( View v ) {  
				// Wraps backward: index 0 becomes -1 and is set to scoreList.size() - 1, so with
				// five categories score ID 5 is shown.
				currentScore--;
				if (currentScore < 0) {
					currentScore = scoreList.size() - 1;
				} 
				fillScoreList(currentScore + 1);
	    	}
	    });

		// Shows score ID 1 when the screen opens.
		fillScoreList(1);
		df1000 = new DecimalFormat("#,###");
		
        // Load Google Mobile Ads SDK
        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The ANDROID_ID setting identifies this device; AddScores sends it as UserID, and
     * fillScoreList uses it to find the player's own row.
     */
    public String getDeviceID() {
		return(Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID));
    }

    /**
     * Rebuilds the ranking list, the category header, the last-updated label and the player's own
     * row for the given score ID. It reads everything from the local database, so it shows
     * whatever the last download left there.
     */
    private void fillScoreList(int scoreID) {
		// Set once any row is read; the last-updated label is refreshed only then.
		boolean gotResultFirst = false;
		int rank = 0;
		// These starting values differ from a normal first row, so the first row starts a new
		// rank; rank stays 0 only if a row matches them exactly.
		float previousScoreValue = 10000;
		int previousGamesPlayed = -1; 
    	
        ArrayList<HashMap<String, String>> recordList = 
        		new ArrayList<HashMap<String, String>>();
 
        lv = (ListView) findViewById(R.id.list);
        
        // Detaches the old adapter before the new list is built.
        lv.setAdapter(null);
                
        int scoreIndex = 0;
        
    	// Finds the list entry whose ID matches, for the header; if none matches, scoreIndex stays
    	// 0 and the first entry's name is shown.
    	for (int i = 0; i < scoreList.size(); ++i) {
        	if (scoreList.get(i).GetScoreID() == scoreID) {
        		scoreIndex = i;
        		break;
        	}
        }
        
		db.open();

		// Rows for this category, ordered by the server's position. By how the code uses them,
		// column 2 is the nickname, 3 the score, 4 the country, 5 the state, 7 the games played
		// and 9 the position.
		Cursor cRegs = db.getScoreRecordsOrderByPosition(scoreID);
		
        // looping through all records
		int count = 0;
		cRegs.moveToFirst();
        while(!cRegs.isAfterLast()) {
        	// count goes up before the check, so at most recordLimit rows are shown; with a limit
        	// of 100, the 101st row ends the loop.
        	count++;
        	if (count > recordLimit) {
        		break;
        	}
        	gotResultFirst = true;
        	
            HashMap<String, String> record = new HashMap<String, String>();

            int gamesPlayed = cRegs.getInt(7); 
			float currentScoreValue = cRegs.getFloat(3);

        	// Ranking shows the position of the record downloaded but
        	// if previous entry has the same score and games played then shows the
        	// same ranking. 

        	if (currentScoreValue != previousScoreValue || gamesPlayed != previousGamesPlayed) {
        		rank = count;
        	}
        	
        	record.put("Ranking", Integer.toString(rank));
            record.put("NickName", cRegs.getString(2));
            record.put("ScoreValue", cRegs.getString(3));
            record.put("Country", cRegs.getString(4));
            record.put("State", cRegs.getString(5));
            // Stored in the map but not bound by the adapter below, which uses only six keys.
            record.put("Position", cRegs.getString(9));
            
            String gp = cRegs.getString(7);
            if (gp != null) {
            	if (!gp.isEmpty()) {
	    			// Adds locale grouping, so 12345 games shows as "12,345" in an English locale.
	    			// The key is left out when the column is null or empty, and that row's games
	    			// cell stays blank.
	    			String games = String.format(Locale.getDefault(), "%,d", Integer.parseInt(gp));
	            	record.put("GamesPlayed", games);
            	}
            }
            
            // adding record to record list
            recordList.add(record);
            
            cRegs.moveToNext();
        
            // The previous values are updated after the row is added, so the next row compares
            // itself with this one.
            previousGamesPlayed = gamesPlayed;
            previousScoreValue = currentScoreValue;

        }

        cRegs.close();
                
        if (gotResultFirst) {

        	// Show last updated date
			YourPreference pref = YourPreference.getInstance(this.context);
			// LastUpdated is written by GetPosition only after a download where no request failed.
			String dateString = pref.getStringData("LastUpdated");
			if (dateString != null) {
				if (!dateString.isEmpty()) {
			        TextView txtLastUpdated = (TextView) findViewById(R.id.txtLastUpdated);
			        txtLastUpdated.setText(dateString);
				}
			}
        }

       /**
        * Updating parsed JSON data into ListView
        * */
        SimpleAdapter adapter = new SimpleAdapter(
                this, recordList,
                R.layout.list_item, new String[] { "Ranking", "ScoreValue", "NickName","Country","State","GamesPlayed" }, new int[]{R.id.ranking,
                        R.id.score_value, R.id.scoreName, R.id.country, R.id.state, R.id.gamesPlayed});

        lv.setAdapter(adapter);

		TextView textViewScore = (TextView) findViewById(R.id.textScore);
		// The header shows the category's ID and name, for example "1. " followed by the name.
		textViewScore.setText(scoreList.get(scoreIndex).GetScoreID() + ". " + 
				scoreList.get(scoreIndex).getScoreName());
       
        // Show my score
        String myNickName = "";
    	String myCountry = "";
    	String myState = "";
    	String myScoreValue = "";
    	String myPosition = "";
    	String myGamesPlayed = "";

    	// The player's own row for this category, matched by device ID; it may be absent when the
    	// player has not uploaded.
    	Cursor cMyScore = db.getRecordByUserIDAndScoreID(getDeviceID(), scoreID);
    	
    	cMyScore.moveToFirst();
    	if(!cMyScore.isAfterLast()) {
    		myNickName = cMyScore.getString(2);
    		myCountry = cMyScore.getString(4);
    		myState = cMyScore.getString(5);
    		myScoreValue = cMyScore.getString(3);
    		myPosition = cMyScore.getString(9);
    		myGamesPlayed = cMyScore.getString(7);
    		
    		// Showing score in the text views below the list view
    		TextView txtScore_Value = (TextView) findViewById(R.id.txtScore_Value);
    		TextView txtNickName = (TextView) findViewById(R.id.txtNickName);
    		TextView txtCountry = (TextView) findViewById(R.id.txtCountry);
    		TextView txtState = (TextView) findViewById(R.id.txtState);
    		TextView txtRanking = (TextView) findViewById(R.id.txtRanking);
    		TextView txtGamesPlayed = (TextView) findViewById(R.id.txtGamesPlayed);
        	
    		// Each label is set only when its value is present and non-empty; otherwise it keeps
    		// what it showed before, which may belong to the previously viewed category.
    		if (myScoreValue != null) {
		    	if (!myScoreValue.isEmpty()) {
		    		txtScore_Value.setText(myScoreValue);
		    	}
    		}

    		if (myNickName != null) {
		    	if (!myNickName.isEmpty()) {
		    		txtNickName.setText(myNickName);
		    	}
    		}

    		if (myCountry != null) {
		    	if (!myCountry.isEmpty()) {
		    		txtCountry.setText(myCountry);
		    	}
    		}

    		if (myState != null) {
		    	if (!myState.isEmpty()) {
		    		txtState.setText(myState);
		    	}
    		}

    		if (myPosition != null) {
		    	if (!myPosition.isEmpty()) {
		    		// The server position is shown with grouping separators, like the games count.
		    		txtRanking.setText(String.format(Locale.getDefault(), "%,d", Integer.parseInt(myPosition)));
		    	}
    		}

    		if (myGamesPlayed != null) {
		    	if (!myGamesPlayed.isEmpty()) {
		    		txtGamesPlayed.setText(String.format(Locale.getDefault(), "%,d", Integer.parseInt(myGamesPlayed)));
		    	}
    		}

    	}

    	cMyScore.close();
    	// Closes the database that was opened above, after both cursors are closed.
    	db.close();

    }


    /**
     * Returns true when an active network is connected or connecting; it returns false when there
     * is no active network. It does not check that the server can be reached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    } 

    /**
     * Background Async Task to Create new record
     * */
    class AddScores extends AsyncTask<String, String, JSONObject> {

        // Progress Dialog
        private ProgressDialog pDialog;


        // url to create new record
        private String url = 
        		"https://scores.example/threepeaks/create_score.php";

        // JSON parser class
        JSONParcer jsonParser = new JSONParcer();

        // Parameters
        private static final String TAG_SUCCESS = "success";
        /**
         * Keys read from the server's JSON reply in onPostExecute.
         */
        private static final String TAG_MESSAGE = "message";
        
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the user can hide it while the request goes on.
            pDialog = new ProgressDialog(RankingActivity.this.context);
            pDialog.setMessage("Loading data to server..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * Creating new record
         * */
        @Override
        protected JSONObject doInBackground(String... args) {
			// Builds the POST body from lifetime statistics kept in YourPreference, plus the
			// device ID.
			YourPreference pref = YourPreference.getInstance(RankingActivity.this.context);

            HashMap<String, String> params = new HashMap<>();
            
			// Get record data from phone preferences
			params.put("UserID", getDeviceID());
			params.put("NickName", pref.getStringData("NickName"));
			params.put("Country", pref.getStringData("Country"));
			params.put("State", pref.getStringData("State"));
			int gameCount = pref.getIntData("gameCount");
			params.put("GamesPlayed", Integer.toString(gameCount));
			params.put("BestScore", Integer.toString(pref.getIntData("maxScore")));
			params.put("LongestStreak", Integer.toString(pref.getIntData("maxStreak")));
			int winCount = pref.getIntData("winCount");
			params.put("Wins", Integer.toString(winCount));
			params.put("LongestWinStreak", Integer.toString(pref.getIntData("maxWinStreak")));
			params.put("MostCardsLeft", Integer.toString(pref.getIntData("mostCardsLeftHand")));
			params.put("WorstScore", Integer.toString(pref.getIntData("worstScore")));
			params.put("BestLoseScore", Integer.toString(pref.getIntData("highestLoseScore")));
			params.put("LongStreakOnLoss", Integer.toString(pref.getIntData("maxStreakOnLoss")));
			params.put("LongestLoseStreak", Integer.toString(pref.getIntData("maxLoseStreak")));
			params.put("MostCardsLeftPeak", Integer.toString(pref.getIntData("mostCardsLeft")));
			long totalScore = pref.getLongData("totalScore");
			params.put("TotalScore", Long.toString(totalScore));
			long totalWinScore = pref.getLongData("totalWinScore");
			params.put("TotalWinScore", Long.toString(totalWinScore));
			long totalLosingScore = pref.getLongData("totalLosingScore");
			params.put("TotalLosingScore", Long.toString(totalLosingScore));
			float avAllScores = 0;
			if (gameCount > 0) {
				// Averages are sent as whole numbers ten times the real value: 12345 total points
				// over 10 games gives 1234.5, which is sent as "12345". A zero count sends "0".
				avAllScores = (float) totalScore/gameCount;
			}
			params.put("AverageScore", Integer.toString(Math.round(avAllScores * 10)));
			float avWinScore = 0;
			if (winCount > 0) {
				avWinScore = (float) totalWinScore/winCount;
			}
			params.put("AverageWinScore", Integer.toString(Math.round(avWinScore * 10)));
			float avLoseScore = 0;
			// Losses are derived as games minus wins, and there is no separate loss counter.
			int lossCount = gameCount - winCount;
			if (lossCount > 0) {
				avLoseScore = (float) totalLosingScore/lossCount;
			}
			params.put("AverageLoseScore", Integer.toString(Math.round(avLoseScore * 10)));
			params.put("WorstWinScore", Integer.toString(pref.getIntData("lowestWinScore")));
			
			// Store background, hp colour and sound effects options in a single string
			// and send these 3 option in that.
			String hpColour = "";
			int hpCol = pref.getIntData("hpColor");
			
			// Converts the stored resource ID of the chosen colour into a digit from 1 to 5; an
			// unknown or unset value becomes "0".
			switch (hpCol) {

				case R.id.hp1:
					hpColour = "1";
					break;				

				case R.id.hp2:
					hpColour = "2";
					break;				

				case R.id.hp3:
					hpColour = "3";
					break;				

				case R.id.hp4:
					hpColour = "4";
					break;				

				case R.id.hp5:
					hpColour = "5";
					break;				

				default: 
					hpColour = "0";
					break;
			}

			String bgColour = "";
			int bgCol = pref.getIntData("bgColor");
			
			// The background choice becomes a digit from 1 to 4, or "0" when unmatched.
			switch (bgCol) {

				case R.id.bg1:
					bgColour = "1";
					break;				

				case R.id.bg2:
					bgColour = "2";
					break;				

				case R.id.bg3:
					bgColour = "3";
					break;				

				case R.id.bg4:
					bgColour = "4";
					break;				

				default: 
					bgColour = "0";
					break;
			}
			
			boolean sounds = pref.getBoolData("SoundEffects");

			// Three digits, background then colour then sound: background 3, an unmatched colour
			// and sound on give "301".
			String options = bgColour + hpColour;
			if (sounds) {
				options += "1";
			} else {
				options += "0";
			}
			
			params.put("Options", options);
           
            // Make HTTP request and get response
            try {
                // Any exception returns null, which onPostExecute treats as a failed upload.
                JSONObject json = jsonParser.makeHttpRequest(
                        url,"POST", params);
                return(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
            
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // dismiss the dialog once done
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // success stays 0 when the reply is null or cannot be parsed, so any of these cases
            // shows the failure toast.
            int success = 0;
            String message = "";

            if (result != null) {
	            try {
	 
	                success = result.getInt(TAG_SUCCESS);
	                message = result.getString(TAG_MESSAGE);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
            }
            
            if (success == 1) {
	                // If scores have been sent successfully 
	                // get the scores back and save them in scores table
		    		db.open();
		    		// The refresh runs only after the server confirms the upload, so the new
		    		// rankings include the player's new stats.
		    		db.runSQL("DELETE FROM scores");
		    		db.close();
		    		
		    		new GetPosition().execute();
            } else {
            	Toast.makeText(RankingActivity.this, "Failed uploading data",
            			Toast.LENGTH_LONG).show();
            }
        }

    }
    
    /**
	 * Background Async Task download individual rankings 
	 * */
    class GetPosition extends AsyncTask<String, String, JSONObject> {

        // Progress Dialog
        private ProgressDialog pDialog;

        /**
         * Base address; each category's own script name is added to it in the loop.
         */
        private String url ="https://scores.example/threepeaks/";

        // JSON parser class
        JSONParcer jsonParser = new JSONParcer();
        /**
         * Set from the background thread and read in onPostExecute, which runs after
         * doInBackground has finished.
         */
        private boolean failed;

        // Parameters
        private static final String TAG_SUCCESS = "success";
        private static final String TAG_RESULT = "scores";
        private static final String TAG_MESSAGE = "message";

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RankingActivity.this.context);
            pDialog.setMessage("Downloading latest score data from server..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        /**
         * getting all record(s) from url
         * */
        @Override
        protected JSONObject doInBackground(String... args) {
			// pref is not used in this method.
			YourPreference pref = YourPreference.getInstance(RankingActivity.this.context);
		        
            HashMap<String, String> params = new HashMap<>();

            // The database stays open for the whole download loop, so all inserts share one
            // connection, and it is closed after the last category.
            db.open();

            // Building Parameters
            String devID = android.provider.Settings.Secure.getString(RankingActivity.this.context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            params.put("UserID", devID);
            // Every category's request sends the same device ID and row limit.
            params.put("Limit", Integer.toString(recordLimit));

            // getting JSON string from url
        	for(int i = 0; i < scoreList.size(); i++) {
	            try {
    	            // Sends one POST per category, in list order; a failure in one category does
    	            // not stop the others.
    	            JSONObject json = jsonParser.makeHttpRequest(url + 
    	            		scoreList.get(i).GetPHPFileName(), "POST", params);
    	            // Failures accumulate: one null reply in any category marks the whole refresh
    	            // as failed.
    	            failed |= json == null;
    	            if (json != null) {
    		            try {
    			            JSONArray records = json.getJSONArray(TAG_RESULT);
    			            // looping through All records
    			            for (int j = 0; j < records.length(); j++) {
    			                JSONObject c = records.getJSONObject(j);
    			                String id = c.getString("id");
    			                String userID = c.getString("UserID");
    			                String nickName = c.getString("NickName");
    			                String gamesPlayed = c.getString("GamesPlayed");
    			                String scoreValue = c.getString("ScoreValue");
    			                String createdAt = c.getString("created_at");
    			                String country = c.getString("Country");
    			                String state = c.getString("State");
    			                String rawData = c.getString("RawData");
    			                String position = c.getString("Position");
    			                    			                
    			                // Save record to db
    			                db.insertRecord(userID, nickName, scoreValue, country, state, scoreList.get(i).GetScoreID(), 
    			                				Integer.parseInt(gamesPlayed), Float.parseFloat(rawData), Integer.parseInt(position)); 
    			            }	
    			
    		            } catch (JSONException e) {
    		            	// doInBackground runs off the UI thread, so the toast is posted to the
    		            	// UI thread.
    		            	runOnUiThread(new Runnable() {
    						    @Override
    						    public void run() {
    						        Toast.makeText(getApplicationContext(), "Failed downloading data from server", Toast.LENGTH_LONG).show();
    						    }
    						});
    		            }
    	            }
	            } catch (Exception e) {
	                e.printStackTrace();
	                // Other exceptions, for example a number that cannot be parsed, also mark the
	                // refresh as failed.
	                failed = true;
	            }
            }
            
            db.close();
            
            // Results are written straight to the database, so nothing is returned; onPostExecute
            // ignores its argument.
            return(null);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // dismiss the dialog once done
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            } 
            
            // The time is formatted on the device, using its default time zone.
            String dateString = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Calendar.getInstance().getTime());
			YourPreference pref = YourPreference.getInstance(context);
			if (failed) {
				Toast.makeText(context, "Failed downloading data from server", Toast.LENGTH_LONG).show();
			} else {
				// The timestamp moves forward only when every category downloaded without a
				// failure, so a partial refresh keeps the older time.
				pref.saveStringData("LastUpdated", dateString);
			}

            // Updating parsed records into ListView
            fillScoreList(currentScore + 1);

        }

    }
    
}
