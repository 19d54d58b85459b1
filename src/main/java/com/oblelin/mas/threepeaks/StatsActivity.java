/*
 * Shows a full-screen StatsView with no title bar. When the activity is created, it lays a
 * horizontal LinearLayout over that view holding a smart-banner AdView and loads one ad request
 * into it.
 */
package com.oblelin.mas.threepeaks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StatsActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatsView statsView = new StatsView(this);
        
        // requestWindowFeature must run before setContentView, or Android throws. Creating
        // StatsView earlier is fine because it is not yet attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
		setContentView(statsView);
		
        //add AdMob banner at the top of the screen
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.TOP);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		// The ad unit id is read from a string resource.
		adView.setAdUnitId(this.getString(R.string.banner_unit_id_stats));
		
		AdRequest adRequest = new AdRequest.Builder().build();  
	    adView.loadAd(adRequest);
	    LayoutParams linLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    linear.addView(adView, linLayoutParam);  		
	    // addContentView adds the banner layout on top of statsView instead of replacing it, so
	    // both stay on screen.
	    addContentView(linear, linLayoutParam);  	        
	}
}
