package com.oblelin.mas.threepeaks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GameActivity  extends Activity {

    /* this activity controls the screen for the running game
     * the main app activity contains a title screen which is presented at app start
     */
    public GameView gView;  // our GameView extends View
    public static final String PREFERENCES_NAME = "MyPreferences";
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        gView = new GameView(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(gView);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.TOP);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(mAdView,params);
        addContentView(ll,params);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //  Here we override the life-cycle callbacks to permit our app to save the game state
    /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onPause() {
        super.onPause();
        gView.savePreferences();  // save scores and statistics
        gView.saveGameState();   // save the board in play
    }

    @Override
    protected void onResume() {
        super.onResume();
        // check state and restore stored information
        if (gView.isStoredDataValid()) {
            gView.restorePreferences();
            gView.restoreGameState();
        } else
            gView.startNewGame();
    }

}
