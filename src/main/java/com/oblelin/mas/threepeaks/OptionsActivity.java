/*
 * Runs the settings screen where the player edits nickname, country and state, picks background
 * and helper colors, and toggles sound effects. onCreate prefills each control from
 * YourPreference, falling back to the device's Bluetooth name for the nickname and the locale's
 * country code for the country. Choices live only in the views and the isSwitchOn field until OK
 * is pressed. OK refuses an empty nickname, writes the values back to preferences and restarts
 * StatsActivity in a fresh task. Cancel returns the same way without saving, and About opens the
 * title screen on top.
 */
package com.oblelin.mas.threepeaks;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;

public class OptionsActivity extends Activity {

    /**
     * Holds the activity itself so the anonymous listeners below can use it as a Context, where
     * this would mean the listener.
     */
    private Context myContext = this;
    /**
     * Swatch bitmaps are decoded once in onCreate and shown in the color pickers.
     */
    private Bitmap bmBGgreen, bmBGblue, bmBGyellow, bmBGpurple;
    private Bitmap bmHPgreen, bmHPblue, bmHPyellow, bmHPpurple;
    /**
     * Tracks the sound switch as the user flips it; only the OK handler persists it.
     */
    private boolean isSwitchOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android rejects window features once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.options);
        YourPreference myPref = YourPreference.getInstance(myContext);

        // Set default values for the player information panels from Preferences
        final EditText txtNickName = (EditText) findViewById(R.id.txtNickName);
        final EditText txtCountry = (EditText) findViewById(R.id.txtCountry);
        final EditText txtState = (EditText) findViewById(R.id.txtState);

        // if no saved nickname, try the device name, else prefill with the saved value.

        String nick = myPref.getStringData("NickName");
        // When the nickname is missing or empty, the code tries the Bluetooth adapter's name. Any
        // exception from that lookup, such as when the device has no adapter, is swallowed. nick
        // then keeps its old value, so the field stays blank.
        if (nick == null || nick.isEmpty()) {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            try {
                nick = myDevice.getName();
            } catch (Exception e) {
            }
            if (nick != null && !nick.isEmpty()) {
                txtNickName.setText(nick);
            }
        } else {
            txtNickName.setText(nick);
        }

        // Selecting all text on focus lets typing replace the prefilled value in one step.
        txtNickName.setSelectAllOnFocus(true);

        String country = myPref.getStringData("Country");
        // The locale's country is typically a two-letter region code such as US. It can be empty,
        // which leaves the field blank.
        if (country == null || country.isEmpty()) { // have an empty country, try to get
            // device's default
            txtCountry.setText(myContext.getResources().getConfiguration().locale.getCountry());
        } else {
            txtCountry.setText(country);
        }

        txtCountry.setSelectAllOnFocus(true);

        String state = myPref.getStringData("State");
        // State has no fallback, so a first run shows an empty field.
        if (state != null && !state.isEmpty()) { // only prefill a saved state
            txtState.setText(state);
        }

        txtState.setSelectAllOnFocus(true);

        bmBGgreen = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_green);
        bmBGblue = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_blue);
        bmBGyellow = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_yellow);
        bmBGpurple = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_purple);

        ((ImageView) findViewById(R.id.ivGreen))
                .setImageBitmap(bmBGgreen);
        ((ImageView) findViewById(R.id.ivBlue))
                .setImageBitmap(bmBGblue);
        ((ImageView) findViewById(R.id.ivYellow))
                .setImageBitmap(bmBGyellow);
        ((ImageView) findViewById(R.id.ivPurple))
                .setImageBitmap(bmBGpurple);

        bmHPgreen = BitmapFactory.decodeResource(getResources(),
                R.drawable.helper_green);
        bmHPblue = BitmapFactory.decodeResource(getResources(),
                R.drawable.helper_blue);
        bmHPyellow = BitmapFactory.decodeResource(getResources(),
                R.drawable.helper_yellow);
        bmHPpurple = BitmapFactory.decodeResource(getResources(),
                R.drawable.helper_purple);

        ((ImageView) findViewById(R.id.ivhpGreen))
                .setImageBitmap(bmHPgreen);
        ((ImageView) findViewById(R.id.ivhpBlue))
                .setImageBitmap(bmHPblue);
        ((ImageView) findViewById(R.id.ivhpYellow))
                .setImageBitmap(bmHPyellow);
        ((ImageView) findViewById(R.id.ivhpPurple))
                .setImageBitmap(bmHPpurple);

        // Now, set radio button statuses on the background and helper radio groups.
        int savedBG = myPref.getIntData("bgColor");
        // The stored value is a radio button view id written by the OK handler, and 0 is taken to
        // mean nothing was ever saved.
        if (savedBG == 0) // if there is no color data, default to the first background
            savedBG = R.id.bg1;
        ((RadioGroup) findViewById(R.id.rgBG))
                .check(savedBG);

        int savedHP = myPref.getIntData("hpColor");
        // The helper group follows the same rule, but its default is hp3 rather than the first
        // button.
        if (savedHP == 0) // if there is no helper color data, use the default
            savedHP = R.id.hp3;

        RadioGroup grp = (RadioGroup) findViewById(R.id.rghelper);
        grp.check(savedHP);

        // Here we save and restore the Sound Effects ON/OFF state
        Switch switchSoundEffects = (Switch) findViewById(R.id.switchSoundEffects);
        // The switch starts from the saved flag, and isSwitchOn is synced to it so that pressing
        // OK without touching the switch saves the same value.
        boolean switchState = myPref.getBoolData("SoundEffects");
        switchSoundEffects.setChecked(switchState);
        isSwitchOn = switchState;

        switchSoundEffects.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSwitchOn = true;
                } else {
                    isSwitchOn = false;
                }
            }
        });

        // Here we set up listeners to wait for the OK or Cancel buttons to be clicked.

        Button buttonOK = (Button) findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                YourPreference myPref = YourPreference.getInstance(myContext);
                String n = txtNickName.getText().toString();
                System.out.println("Nickname is " + n);
                // An empty nickname shows a non-cancelable alert and returns before anything is
                // saved or any navigation happens, keeping the user here.
                if (n == null || n.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                    builder.setMessage("Nickname is required. Please enter Nickname.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // Left empty because the positive button closes the dialog on its
                                // own.
                                public void onClick(DialogInterface dialog, int id) {
                                    // Dismiss this popup
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Stay on this screen so the nickname can be entered
                    return;
                } else {
                    System.out.println("Nickname is not null or empty");
                    // Only store if have value.
                    myPref.saveStringData("NickName", n);
                    String c = txtCountry.getText().toString();
                    // A blank country or state is skipped rather than saved, so a previously
                    // stored value survives an emptied field.
                    if (c != null && !c.isEmpty()) {
                        myPref.saveStringData("Country", c);
                    }
                    String s = txtState.getText().toString();
                    if (s != null && !s.isEmpty()) {
                        myPref.saveStringData("State", s);
                    }
                    // bg and helper colors are good to store.
                    RadioGroup rg = (RadioGroup) findViewById(R.id.rgBG);
                    // Saves the checked button's view id, the same kind of value that onCreate
                    // later passes to check().
                    myPref.saveIntData("bgColor", rg.getCheckedRadioButtonId());
                    RadioGroup hp = (RadioGroup) findViewById(R.id.rghelper);
                    myPref.saveIntData("hpColor", hp.getCheckedRadioButtonId());

                    // Save Sound Effects state
                    myPref.saveBoolData("SoundEffects", isSwitchOn);

                }
                // Now back to the stats screen
                Intent i = new Intent(myContext, StatsActivity.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included.
                // StatsActivity becomes the only screen, and Back will not return to options.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myContext.startActivity(i);

            }
        });

        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // We abandon state here (rather than saving it)

                // Now back to the stats screen
                Intent i = new Intent(myContext, StatsActivity.class);
                // Same navigation as OK, but nothing is written, so edits made on this screen are
                // discarded.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myContext.startActivity(i);

            }
        });

        final Button buttonAbout = (Button) findViewById(R.id.buttonAbout);
        buttonAbout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Go to About screen... MainActivity
                Intent iabout = new Intent(myContext, MainActivity.class);
                // Started without flags, so the title screen stacks on top and Back comes back to
                // this screen.
                myContext.startActivity(iabout);

            }
        });

    }

}
