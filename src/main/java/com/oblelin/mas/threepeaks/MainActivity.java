/*
 * Shows the title screen full screen, with no title bar, and overlays a banner ad along the top.
 * The mobile ads SDK is initialized with the app ID before the banner requests its first ad.
 */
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
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    /* this activity serves as the title screen for the app, which does double-duty
     * as the screen providing the "About" information on the program.
     */

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Window features must be requested before any content is set, or Android throws, so this
        // call stays ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(new TitleView(this));
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.TOP);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.banner_unit_id_title));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(mAdView,params);

        // addContentView layers the ad row over the TitleView instead of replacing it.
        addContentView(ll,params);

    }
}
