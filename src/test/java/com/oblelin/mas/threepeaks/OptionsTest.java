/*
 * Robolectric tests for the options screen and for how the game view uses the saved choices. Each
 * test starts from fresh preferences and seeds values through YourPreference. The options test
 * then builds the activity and checks what it shows and saves. The game tests store a board with
 * GameTest.storeBoard, then read drawn pixels or the SoundPool shadow.
 */
package com.oblelin.mas.threepeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Replaced before every test by Screen.freshPreferences, so no saved value carries over
     * between tests.
     */
    private YourPreference pref;

    @Before
    public void setUp() throws Exception {
        pref = Screen.freshPreferences();
    }

    /**
     * One OptionsActivity instance goes through three buttons in turn, so each step sees the
     * preferences left by the step before.
     */
    @Test
    public void optionsAreFilledFromAndSavedToThePreferences() {
        pref.saveStringData("NickName", "Ann");
        pref.saveStringData("Country", "NZ");
        pref.saveStringData("State", "AK");
        pref.saveIntData("bgColor", R.id.bg2);
        pref.saveIntData("hpColor", R.id.hp1);
        pref.saveBoolData("SoundEffects", true);
        Activity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        EditText nick = options.findViewById(R.id.txtNickName);
        assertEquals("Ann", nick.getText().toString());
        assertEquals("NZ", ((EditText) options.findViewById(R.id.txtCountry)).getText().toString());
        assertEquals("AK", ((EditText) options.findViewById(R.id.txtState)).getText().toString());
        assertEquals(R.id.bg2, ((RadioGroup) options.findViewById(R.id.rgBG)).getCheckedRadioButtonId());
        assertEquals(R.id.hp1, ((RadioGroup) options.findViewById(R.id.rghelper)).getCheckedRadioButtonId());
        assertTrue(((Switch) options.findViewById(R.id.switchSoundEffects)).isChecked());

        // An empty nickname stops OK before anything is saved: an alert shows, no activity starts,
        // and the bg3 choice is lost, so bgColor stays bg2.
        nick.setText("");
        ((RadioGroup) options.findViewById(R.id.rgBG)).check(R.id.bg3);
        Screen.click(options.findViewById(R.id.buttonOK));
        assertEquals("Nickname is required. Please enter Nickname.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(options).getNextStartedActivity());
        assertEquals(R.id.bg2, pref.getIntData("bgColor"));

        // OK saves every field, including the sound switch that still holds the value it was
        // loaded with.
        nick.setText("Bo");
        ((RadioGroup) options.findViewById(R.id.rghelper)).check(R.id.hp4);
        Screen.click(options.findViewById(R.id.buttonOK));
        assertEquals(StatsActivity.class.getName(), Screen.nextStarted(options));
        assertEquals("Bo", pref.getStringData("NickName"));
        assertEquals(R.id.bg3, pref.getIntData("bgColor"));
        assertEquals(R.id.hp4, pref.getIntData("hpColor"));
        assertTrue(pref.getBoolData("SoundEffects"));   // kept, though the switch was not touched

        // Cancel leaves the preferences as the last OK saved them, though the nickname and switch
        // were edited.
        nick.setText("Cy");
        ((Switch) options.findViewById(R.id.switchSoundEffects)).setChecked(false);
        Screen.click(options.findViewById(R.id.buttonCancel));
        assertEquals(StatsActivity.class.getName(), Screen.nextStarted(options));
        assertEquals("Bo", pref.getStringData("NickName"));
        assertTrue(pref.getBoolData("SoundEffects"));
        Screen.click(options.findViewById(R.id.buttonAbout));
        assertEquals(MainActivity.class.getName(), Screen.nextStarted(options));
    }

    /** The colour the game drew at a point. */
    private static int pixel(View game, int x, int y) {
        // The whole view is drawn into a new bitmap on each call, so a reading shows what the
        // current view draws.
        Bitmap frame = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        game.draw(new Canvas(frame));
        return frame.getPixel(x, y);
    }

    /**
     * Native graphics mode is needed for drawing to produce real pixels that getPixel can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGameDrawsTheChosenBackgroundAndHelper() {
        // On the 5, the 6 at position 18 is playable.
        GameTest.storeBoard(pref, "110;", "105;", GameTest.TOPS, 18, 206);
        // The probe point is worked out from the screen size, and the plain-colour assertion
        // places it on the playable card.
        int cardX = Resources.getSystem().getDisplayMetrics().widthPixels / 20 - 10;
        int cardY = Resources.getSystem().getDisplayMetrics().heightPixels / 6 + 60;
        pref.saveIntData("bgColor", R.id.bg2);
        pref.saveIntData("hpColor", R.id.hp1);
        View game = Screen.content(Robolectric.buildActivity(GameActivity.class).setup().get());
        // A point near the top middle shows the bg2 background colour.
        assertEquals(Color.rgb(0x90, 0xCA, 0xF9), pixel(game, game.getWidth() / 2, 40));
        int plain = pixel(game, cardX, cardY);
        assertEquals(Color.rgb(0xFF, 0xE0, 0xB2), plain);   // the card itself, with no highlight

        // A new GameActivity is built after hpColor changes, so the new view reads the saved
        // choice; with hp4 the same pixel differs from the plain card.
        pref.saveIntData("hpColor", R.id.hp4);
        game = Screen.content(Robolectric.buildActivity(GameActivity.class).setup().get());
        assertNotEquals(plain, pixel(game, cardX, cardY));
    }

    @Test
    public void withSoundOnAPlayedCardPlaysItsNote() throws Exception {
        pref.saveBoolData("SoundEffects", true);
        GameTest.storeBoard(pref, "110;", "105;", GameTest.TOPS, 18, 206, 19, 307);
        View game = Screen.content(Robolectric.buildActivity(GameActivity.class).setup().get());
        // The test reads GameView's private soundPool field by reflection, so it depends on that
        // field name.
        Field pool = GameView.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool notes = (SoundPool) pool.get(game);
        // With the discard a 5, the 6 plays and sounds c4 but not d4; the 7 then plays on the 6
        // and sounds d4.
        GameTest.tapPeak(game, 18);
        assertTrue(shadowOf(notes).wasResourcePlayed(R.raw.c4));
        assertFalse(shadowOf(notes).wasResourcePlayed(R.raw.d4));
        GameTest.tapPeak(game, 19);
        assertTrue(shadowOf(notes).wasResourcePlayed(R.raw.d4));
    }
}
