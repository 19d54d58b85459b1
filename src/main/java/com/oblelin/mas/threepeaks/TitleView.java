package com.oblelin.mas.threepeaks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This is the view for the title screen. It draws the play and stats buttons.
 */
public class TitleView extends View {
	
	// variables
	private Context myContext;
	/**
	 * Screen size, button and title positions, and scaled button size, all in pixels; the
	 * positions are recomputed on every onDraw, and onTouchEvent hit-tests against the latest
	 * ones.
	 */
	private int screenW, screenH, buttonX, buttonY, buttonX2, scaledButtonW, scaledButtonH, titleIconX, titleIconY;
	private boolean playButtonPressed, statsButtonPressed;
	/**
	 * Display density, used to give the text density-independent sizes; for example, 20 units
	 * become 40 pixels at density 2.0.
	 */
	private float scale;
    private Paint scorePaint;
	
	// bitmaps

	private Bitmap scaledPlayButtonUp;
	private Bitmap scaledPlayButtonDown;
	private Bitmap scaledStatsButtonUp;
	private Bitmap scaledStatsButtonDown;
	private Bitmap scaledTitle, scaledCrazy;
	
	/**
	 * Full-size decoded sources, kept so that onSizeChanged can rescale from the originals on each
	 * size change.
	 */
	private Bitmap titleGraphic, crazy;
	private Bitmap playButtonUp, playButtonDown;
	private Bitmap statsButtonUp, statsButtonDown;
	
	/**
	 * Counts consecutive touch-downs that land on the title graphic; any touch-down elsewhere sets
	 * it back to zero.
	 */
	private int iHit = 0;

	public TitleView(Context context) {
		super(context);
		myContext = context;
		
		// load the bitmaps
		titleGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.title_graphic);
		playButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_up);
		playButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_down);
		statsButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.stats_button_up);
		statsButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.stats_button_down);
		crazy = BitmapFactory.decodeResource(getResources(), R.drawable.crazy_tripeaks);
		scale = myContext.getResources()
                .getDisplayMetrics().density;
	}
	
	@Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // get screen dimensions
        screenW = width;
        screenH = height;
        
        // scale button bitmaps to an appropriate size
        scaledButtonW = screenW/5;
        scaledButtonH = (int) (scaledButtonW * 0.3);
        scaledPlayButtonUp = Bitmap.createScaledBitmap(playButtonUp, scaledButtonW, scaledButtonH, false);
        scaledPlayButtonDown = Bitmap.createScaledBitmap(playButtonDown, scaledButtonW, scaledButtonH, false);
        scaledStatsButtonUp = Bitmap.createScaledBitmap(statsButtonUp, scaledButtonW, scaledButtonH, false);
        scaledStatsButtonDown = Bitmap.createScaledBitmap(statsButtonDown, scaledButtonW, scaledButtonH, false);
        // The title graphic becomes a square a third of the height, and the second logo is as wide
        // as the height and a seventh of it tall; for a height of 600 that gives 200 by 200 and
        // 600 by 85.
        scaledTitle = Bitmap.createScaledBitmap(titleGraphic, screenH/3, screenH/3, false);
        scaledCrazy = Bitmap.createScaledBitmap(crazy, screenH, screenH/7, false);
    }
	
	/**
	 * Needs onSizeChanged to have run first, because it reads the scaled bitmaps created there.
	 */
	protected void onDraw(Canvas canvas) {
		
		// set where the buttons will be drawn (relative to screen dimensions so they 
		// will appear anywhere on any screen
		buttonX = 1*screenW/4 - scaledPlayButtonUp.getWidth()/2;
        buttonX2 = 3*screenW/4 - scaledPlayButtonUp.getWidth()/2;
        buttonY = screenH - 4*scaledPlayButtonUp.getHeight()/3;
        
        // The title is centred horizontally and placed two thirds of the free vertical space down;
        // for a 1000 by 600 view and a 200-pixel square, that is (400, 266).
        titleIconX = (screenW - scaledTitle.getWidth())/2;
        titleIconY = 2*(screenH - scaledTitle.getHeight())/3;
		
        // draw title bitmap
        canvas.drawBitmap(scaledTitle, titleIconX, titleIconY, null);
        //set appropriate location for crazy tripeaks bitmap
        canvas.drawBitmap(scaledCrazy, (screenW - scaledCrazy.getWidth())/2, 1*(screenH - scaledCrazy.getHeight())/3, null);
        
        //change play button graphic depending on user interaction
        if (playButtonPressed) {
	        canvas.drawBitmap(scaledPlayButtonDown, buttonX, buttonY, null);
        } else {
	        canvas.drawBitmap(scaledPlayButtonUp, buttonX, buttonY, null);
        }
        //change stats button graphic depending on user interaction
        if (statsButtonPressed) {
	        canvas.drawBitmap(scaledStatsButtonDown, buttonX2, buttonY, null);
        } else {
	        canvas.drawBitmap(scaledStatsButtonUp, buttonX2, buttonY, null);
        }
        
        // A new Paint is built on every draw, and the same instance is resized between the two
        // text lines, so the size must be set before each drawText.
        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setColor(Color.BLACK);
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setTextSize(20*scale);
        canvas.drawText("Version "+"1.3", screenW / 2, screenH * 4 / 5,
                scorePaint);
        scorePaint.setTextSize(10*scale);
        canvas.drawText(myContext.getString(R.string.copyright), screenW / 2, screenH * 9 / 10,
                scorePaint);
	}

	// handle user touching the screen
	public boolean onTouchEvent(MotionEvent event) {

		// The raw action is compared, so moves and other actions match no case and only cause a
		// redraw.
		int eventAction = event.getAction();

        // get the position touched
        int X = (int)event.getX();
        int Y = (int)event.getY();

        switch (eventAction) {

        // Hit tests use strict inequalities, so a touch exactly on a button or title edge does not
        // count.
        case MotionEvent.ACTION_DOWN: // the user touched the screen

        	// if the user tapped on either button, draw the touched graphic for that button
        	if(X > buttonX && X < buttonX + scaledPlayButtonUp.getWidth() && 
       		Y > buttonY && Y < buttonY + scaledPlayButtonUp.getHeight()) {
        	
        		playButtonPressed = true;
        	}
        	if(X > buttonX2 && X < buttonX2 + scaledPlayButtonUp.getWidth() && 
        			Y > buttonY && Y < buttonY + scaledPlayButtonUp.getHeight()) {

        		statsButtonPressed = true;
        	}
        	// A touch-down on the title adds to the tap count, and on the fifth it shows the
        	// download dialog and restarts the count; a touch-down anywhere else also restarts it.
        	if(X > titleIconX && X < titleIconX + scaledTitle.getWidth() &&
        			Y > titleIconY && Y < titleIconY + scaledTitle.getHeight()) {
        		iHit++;
        		if (iHit >= 5) {
        			// This is easter egg function.
        			AlertDialog.Builder dialog = new AlertDialog.Builder(myContext);
					dialog.setTitle("Download score from server");                                      
					dialog.setIcon(android.R.drawable.ic_dialog_alert);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialog, int id) {
					        	 // The download runs only if OK is chosen; Cancel just closes the
					        	 // dialog.
					        	 new GetScoresFromServer().execute();
					         }
					     });

					dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialog, int id) {
					        
					         }
					     });
					dialog.show();
        			iHit = 0;
        		}
        	} else {
        		iHit = 0;
        	}
        	
            break;

        case MotionEvent.ACTION_UP: // the user stopped touching the screen

        	//if the user tapped on the play button and lifted their finger from it, start the game activity
        	if(playButtonPressed) {
        		// The release position is not checked: the flag set by the earlier touch-down
        		// alone decides which activity starts, and both flags are cleared afterwards so
        		// the next touch starts fresh.
        		Intent i = new Intent(myContext, GameActivity.class);
        		myContext.startActivity(i);
        	}
        	
        	playButtonPressed = false;

        //if the user tapped on the statistics button and lifted their finger from it, start the stats activity
        	if(statsButtonPressed) {
        		Intent i = new Intent(myContext, StatsActivity.class);
        		myContext.startActivity(i);
        	}
        	
        	statsButtonPressed = false;

            break;
        }
		// Redraws after every event so the pressed or released button image shows; returning true
		// keeps the view receiving the rest of the gesture.
		invalidate(); // redraw the canvas
		return true;
	}
	
/**
 * Fetches this device's saved stats from the server and stores them in YourPreference. The
 * progress dialog is shown on the UI thread before the request, and onPostExecute only dismisses
 * it, whatever the outcome.
 */
class GetScoresFromServer extends AsyncTask<String, String, JSONObject> {

		
		JSONParcer jsonParser = new JSONParcer();
		
		private ProgressDialog pDialog;
		 
		private String url = "https://scores.example/game/get_allbyuserID.php";
		
		private static final String TAG_SUCCESS = "success";
	    private static final String TAG_MESSAGE = "message";
	    private static final String TAG_RESULT = "scores";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	 
			pDialog = new ProgressDialog(myContext);
			pDialog.setMessage("Downloading your scores from server..");
			pDialog.setIndeterminate(false);
			// Being cancelable lets the user close the dialog, but that does not stop the
			// background request.
			pDialog.setCancelable(true);
			pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(String... strings) {
			YourPreference yourPreference = YourPreference.getInstance(myContext);
			
			// The device's ANDROID_ID is sent as the UserID POST parameter to pick whose scores
			// come back.
			String android_id = Settings.Secure.getString(myContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID); 
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("UserID", android_id);
			
			JSONObject json;
			try {
				json = jsonParser.makeHttpRequest(url, "POST", params);

				JSONObject jObject;
				JSONArray jArray;
				
				Log.d("JSON result", String.valueOf(json));
				// A null response returns null with no message; any exception from the request
				// lands in the outer catch, which prints it and also returns null.
				if (json != null) {
					try {
						// Only the first entry of the scores array is read, and each numeric field
						// arrives as a string that is then parsed.
						jArray = json.getJSONArray(TAG_RESULT);
						jObject = jArray.getJSONObject(0);
						
						// Each save commits on its own, so if a later field is missing or not a
						// number, the values saved before it stay written and the rest keep their
						// old values.
						yourPreference.saveStringData("NickName", jObject.getString("NickName"));
						yourPreference.saveStringData("Country", jObject.getString("Country"));
						yourPreference.saveStringData("State", jObject.getString("State"));

						yourPreference.saveIntData("gameCount", Integer.parseInt(jObject.getString("GamesPlayed")));
						yourPreference.saveIntData("maxScore", Integer.parseInt(jObject.getString("BestScore")));
						yourPreference.saveIntData("maxStreak", Integer.parseInt(jObject.getString("LongestStreak")));
						yourPreference.saveIntData("winCount", Integer.parseInt(jObject.getString("Wins")));
						yourPreference.saveIntData("maxWinStreak", Integer.parseInt(jObject.getString("LongestWinStreak")));
						yourPreference.saveIntData("mostCardsLeftHand", Integer.parseInt(jObject.getString("MostCardsLeft")));
						yourPreference.saveIntData("worstScore", Integer.parseInt(jObject.getString("WorstScore")));
						yourPreference.saveIntData("highestLoseScore", Integer.parseInt(jObject.getString("BestLoseScore")));
						yourPreference.saveIntData("maxStreakOnLoss", Integer.parseInt(jObject.getString("LongStreakOnLoss")));
						yourPreference.saveIntData("maxLoseStreak", Integer.parseInt(jObject.getString("LongestLoseStreak")));
						yourPreference.saveIntData("mostCardsLeft", Integer.parseInt(jObject.getString("MostCardsLeftPeak")));
						yourPreference.saveLongData("totalScore", Long.parseLong(jObject.getString("TotalScore")));
						yourPreference.saveLongData("totalWinScore", Long.parseLong(jObject.getString("TotalWinScore")));
						yourPreference.saveLongData("totalLosingScore", Long.parseLong(jObject.getString("TotalLosingScore")));
						yourPreference.saveIntData("lowestWinScore", Integer.parseInt(jObject.getString("WorstWinScore")));
						// Current streaks are not downloaded and are reset to zero.
						yourPreference.saveIntData("currentWinStreak", 0);
						yourPreference.saveIntData("currentLoseStreak", 0);
					} catch (JSONException | NumberFormatException e) {
						// toasts must be shown from the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(myContext, "Failed downloading data from server", Toast.LENGTH_LONG).show();
							}
						});
						// Returns null once the failure toast has been queued on the main looper.
						return null;
					}
					
					return json;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
			
		}
		
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			// The dialog is dismissed only if it is still showing, since the user may already have
			// cancelled it.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} 
	}
}
