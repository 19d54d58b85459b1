/*
 * Robolectric tests of the statistics screen that start from emptied preferences. They seed saved
 * figures, build StatsActivity and read back each drawn value by the label drawn just before it.
 * The first test also taps the three bottom buttons and checks which activity each one starts,
 * including the nickname dialog. The second test checks the zero and no-loss cases.
 */
package com.oblelin.mas.threepeaks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * Each test writes its figures here before it builds StatsActivity, so the screen reads them
     * when it is created.
     */
    private YourPreference pref;

    @Before
    public void setUp() throws Exception {
        // Without this reset, the figures saved by one test would still be there for the other,
        // and its zero checks would fail.
        pref = Screen.freshPreferences();
    }

    /**
     * Taps near the right edge of the bottom button centred on a quarter (1), a half (2) or three
     * quarters (3) of the width. Each button is a fifth of the width.
     */
    private static void tapButton(View stats, int quarters) {
        // With a 320-pixel width, buttonW is 64 and buttonH is (int) 19.2 = 19.
        int buttonW = stats.getWidth() / 5;
        int buttonH = (int) (0.30 * buttonW);
        // For quarters = 2 at that width, x = 160 + 32 - 5 = 187, and y = height - 95/4 + 5 =
        // height - 18.
        Screen.tap(stats, stats.getWidth() * quarters / 4 + buttonW / 2 - 5, stats.getHeight() - buttonH * 5 / 4 + 5);
    }

    /** A percentage as shown, which ".#" may write with a trailing ".0". */
    private static float percent(List<String> texts, String label) {
        // A label that is not among the texts gives indexOf -1, so Screen.after returns the first
        // text instead of failing.
        return Float.parseFloat(Screen.after(texts, label).replace("%", ""));
    }

    @Test
    public void statisticsShowTheSavedFiguresAndLeadOn() {
        // The test saves raw figures, and the assertions below expect the score values to be shown
        // ten times larger.
        pref.saveIntData("gameCount", 3);
        pref.saveIntData("winCount", 2);
        pref.saveIntData("maxScore", 123);
        pref.saveIntData("worstScore", -15);
        pref.saveIntData("lowestWinScore", 35);
        pref.saveIntData("highestLoseScore", -15);
        pref.saveLongData("totalScore", 80);
        pref.saveLongData("totalWinScore", 95);
        pref.saveLongData("totalLosingScore", -15);
        pref.saveIntData("maxStreak", 7);
        pref.saveIntData("currentWinStreak", 2);
        pref.saveIntData("maxLoseStreak", 1);
        pref.saveIntData("maxStreakOnLoss", 4);
        pref.saveIntData("mostCardsLeftHand", 5);
        pref.saveIntData("mostCardsLeft", 9);
        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
        View stats = Screen.content(activity);
        List<String> texts = Screen.draw(stats);

        assertEquals("3", Screen.after(texts, "Games Played: "));
        assertEquals("2", Screen.after(texts, "Wins: "));
        // The test saves no loss count, so 1 is gameCount minus winCount, 3 - 2.
        assertEquals("1", Screen.after(texts, "Losses: "));
        // The two percentages are 2/3 and 1/3, shown with one decimal place.
        assertEquals("66.7%", Screen.after(texts, "Winning%: "));
        assertEquals("33.3%", Screen.after(texts, "Losing%: "));
        // 123 times ten is 1230, and the screen shows it with a thousands separator.
        assertEquals("1,230", Screen.after(texts, "Best Score: "));
        assertEquals("-150", Screen.after(texts, "Worst Score: "));
        // 80 * 10 / 3 is about 266.7, shown rounded as 267. The winning average is 95 * 10 / 2 =
        // 475.
        assertEquals("267", Screen.after(texts, "Average Score:"));
        assertEquals("475", Screen.after(texts, "Average Winning Score:"));
        assertEquals("-150", Screen.after(texts, "Average Losing Score:"));
        assertEquals("350", Screen.after(texts, "Worst Winning Score: "));
        assertEquals("-150", Screen.after(texts, "Best Losing Score: "));
        // The streak and card counts are shown as saved, without the tenfold scaling.
        assertEquals("7", Screen.after(texts, "Longest Streak: "));
        assertEquals("2", Screen.after(texts, "Current Win Streak: "));
        assertEquals("1", Screen.after(texts, "Longest Losing Streak: "));
        assertEquals("4", Screen.after(texts, "Longest Streak on Loss: "));
        assertEquals("5", Screen.after(texts, "Most Cards Left on Hand: "));
        assertEquals("9", Screen.after(texts, "Least Cards Left on Peaks: "));

        // 2 is the centre button and 1 is the left one.
        tapButton(stats, 2);
        assertEquals(GameActivity.class.getName(), Screen.nextStarted(activity));
        tapButton(stats, 1);
        assertEquals(OptionsActivity.class.getName(), Screen.nextStarted(activity));

        tapButton(stats, 3);    // no nickname yet
        // With no nickname saved, the right button opens a dialog instead of starting an activity.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Need Nickname", shadowOf(dialog).getTitle());
        Screen.click(dialog.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(OptionsActivity.class.getName(), Screen.nextStarted(activity));

        // The nickname is saved after the activity was built, so the test expects it to be read
        // when the button is tapped.
        pref.saveStringData("NickName", "Ann");
        tapButton(stats, 3);
        assertEquals(Ranking_SummaryActivity.class.getName(), Screen.nextStarted(activity));
    }

    @Test
    public void percentagesAndAveragesWithNoGamesOrNoLosses() {
        // Nothing is saved here, so every figure is a default. The expected results are zero, with
        // no division error from having no games.
        View stats = Screen.content(Robolectric.buildActivity(StatsActivity.class).setup().get());
        List<String> texts = Screen.draw(stats);
        assertEquals(0f, percent(texts, "Winning%: "), 0f);
        assertEquals(0f, percent(texts, "Losing%: "), 0f);
        assertEquals("0", Screen.after(texts, "Average Score:"));
        assertEquals("0", Screen.after(texts, "Average Winning Score:"));

        pref.saveIntData("gameCount", 2);
        pref.saveIntData("winCount", 2);
        pref.saveLongData("totalScore", 9);
        pref.saveLongData("totalWinScore", 9);
        // A new activity is built so that the screen reads the figures saved just above.
        texts = Screen.draw(Screen.content(Robolectric.buildActivity(StatsActivity.class).setup().get()));
        assertEquals(100f, percent(texts, "Winning%: "), 0f);
        assertEquals(0f, percent(texts, "Losing%: "), 0f);
        assertEquals("0", Screen.after(texts, "Average Losing Score:"));
        // 9 * 10 / 2 gives 45. With no losses, the losing average shows 0.
        assertEquals("45", Screen.after(texts, "Average Score:"));
        assertEquals("0", Screen.after(texts, "Losses: "));
    }
}
