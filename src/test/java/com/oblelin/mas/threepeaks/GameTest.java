package com.oblelin.mas.threepeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private YourPreference pref;

    @Before
    public void setUp() throws Exception {
        pref = Screen.freshPreferences();
    }

    /** Three peak tops (9, 10, J) that none of these boards reaches, so that the game goes on. */
    static final int[] TOPS = {-409, -410, -411};

    /**
     * Saves a board as GameView saves one, for the next GameActivity to restore. peaks holds
     * position and card id pairs after the tops, a negative id lying face down; other positions
     * are empty.
     */
    static void storeBoard(YourPreference pref, String pile, String discard, int[] tops, int... peaks) {
        int[] board = new int[28];
        System.arraycopy(tops, 0, board, 0, tops.length);
        for (int i = 0; i < peaks.length; i += 2) board[peaks[i]] = peaks[i + 1];
        String ids = "", empty = "", shown = "";
        for (int card : board) {
            ids += (card == 0 ? 402 : Math.abs(card)) + ";";
            empty += card == 0 ? "t;" : "f;";
            shown += card > 0 ? "t;" : "f;";
        }
        pref.saveStringData("peaksId", ids);
        pref.saveStringData("peaksEmpty", empty);
        pref.saveStringData("peaksShown", shown);
        pref.saveStringData("pileId", pile);
        pref.saveStringData("discardId", discard);
    }

    /** Taps the middle of the card at a peak position, laid out as GameView lays it out. */
    static void tapPeak(View game, int index) {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int cardW = (int) (screen.widthPixels * 0.9 / 10);
        int cardH = (int) (cardW * 1.28);
        Peak peak = new Peak(new Card(0), index, screen.heightPixels / 6, screen.widthPixels, cardW, cardH);
        Screen.tap(game, peak.getX() + cardW / 2f, peak.getY() + cardH / 2f);
    }

    static void tapPile(View game) {
        Screen.tap(game, game.getWidth() * 11 / 20 + 5, game.getHeight() * 3 / 4 + 5);
    }

    /** The small buttons sit at the top corners: Stats on the right, Play on the left. */
    static void tapSmallButton(View game, boolean stats) {
        int buttonW = game.getWidth() / 9;
        float y = Resources.getSystem().getDisplayMetrics().heightPixels / 6f;
        Screen.tap(game, stats ? game.getWidth() - buttonW : buttonW, y);
    }

    static View startGame() {
        return Screen.content(Robolectric.buildActivity(GameActivity.class).setup().get());
    }

    @Test
    public void playingToAWinScoresEachRunPeakAndUnusedCard() {
        // Discard 5. Peak 0 (an 8) lies under the 6 and 7 at 3 and 4; tops 1 and 2 hold K and Q.
        storeBoard(pref, "114;110;111;", "105;", new int[0], 0, -408, 3, 206, 4, 307, 1, 113, 2, 212);
        View game = startGame();

        tapPeak(game, 2);   // a queen on a 5 stays
        assertEquals("0", Screen.after(Screen.draw(game), "Score: "));
        tapPeak(game, 3);   // run: 1
        tapPeak(game, 4);   // run: 2, and the 8 turns up
        tapPeak(game, 0);   // run: 3, first peak cleared: 10
        List<String> texts = Screen.draw(game);
        assertEquals("160", Screen.after(texts, "Score: "));
        assertEquals("3", Screen.after(texts, "Streak: "));
        assertEquals("Peak Clear Bonus 100", ShadowToast.getTextOfLatestToast());

        tapPile(game);      // the ace turns over: costs 2, ends the streak
        texts = Screen.draw(game);
        assertEquals("140", Screen.after(texts, "Score: "));
        assertEquals("0", Screen.after(texts, "Streak: "));

        tapPeak(game, 1);   // K on A: run 1, second peak 20
        tapPeak(game, 2);   // Q on K: run 2, third peak 30, win with 2 pile cards left: 4
        texts = Screen.draw(game);
        assertEquals("710", Screen.after(texts, "Score: "));
        assertTrue(texts.contains("You Win!"));
        assertEquals(1, pref.getIntData("gameCount"));
        assertEquals(1, pref.getIntData("winCount"));
        assertEquals(71, pref.getIntData("maxScore"));
        assertEquals(2, pref.getIntData("mostCardsLeftHand"));

        tapSmallButton(game, false);    // Play deals a new game
        texts = Screen.draw(game);
        assertEquals("0", Screen.after(texts, "Score: "));
        assertTrue(texts.contains("23"));
        assertFalse(texts.contains("You Win!"));
    }

    @Test
    public void aPausedGameComesBackAndGoesOn() {
        storeBoard(pref, "114;110;", "105;", new int[0], 0, -408, 3, 206, 4, 307, 1, 113, 2, 212);
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        tapPeak(Screen.content(first.get()), 3);
        first.pause().stop();

        View game = startGame();
        List<String> texts = Screen.draw(game);
        assertEquals("10", Screen.after(texts, "Score: "));
        assertEquals("1", Screen.after(texts, "Streak: "));
        assertTrue(texts.contains("2"));    // pile count
        tapPeak(game, 4);
        assertEquals("30", Screen.after(Screen.draw(game), "Score: "));

        tapSmallButton(game, true);
        assertEquals(StatsActivity.class.getName(), Screen.nextStarted((GameActivity) game.getContext()));
        assertEquals(3, pref.getIntData("currentScore"));   // saved by the Stats button
    }

    @Test
    public void ranksWrapBetweenAceAndTwo() {
        // On an ace: K and 2 play, 4 does not; on a 2: the ace plays.
        storeBoard(pref, "110;", "114;", TOPS, 18, 213, 19, 202, 20, 204, 21, 314);
        View game = startGame();
        tapPeak(game, 19);  // 2 on A
        tapPeak(game, 20);  // 4 on 2 stays
        assertEquals("1", Screen.after(Screen.draw(game), "Streak: "));
        tapPeak(game, 21);  // A on 2
        tapPeak(game, 18);  // K on A
        assertEquals("3", Screen.after(Screen.draw(game), "Streak: "));
    }

    @Test
    public void aCardTurnsUpOnlyWhenBothCardsOnItAreGone() {
        // The 7 at 9 lies face down under 18 and 19.
        storeBoard(pref, "110;", "105;", TOPS, 9, -307, 18, 206, 19, 405, 20, 106);
        View game = startGame();
        tapPeak(game, 18);  // 6 on 5
        tapPeak(game, 9);   // 7 on 6 would play, but 19 still lies on it
        assertEquals("1", Screen.after(Screen.draw(game), "Streak: "));
        tapPeak(game, 19);  // 5 on 6: the 7 turns up
        tapPeak(game, 20);  // 6 on 5
        tapPeak(game, 9);   // 7 on 6
        assertEquals("4", Screen.after(Screen.draw(game), "Streak: "));
    }

    @Test
    public void anEmptyPileWithNoPlayIsALossCountedOnce() {
        storeBoard(pref, "102;", "105;", TOPS, 18, 109, 19, 103);
        View game = startGame();
        tapPile(game);      // the pile is empty, but the 3 still plays on the 2
        assertFalse(Screen.draw(game).contains("Game Over"));
        tapPeak(game, 19);  // 3 on 2: the 9 cannot play
        List<String> texts = Screen.draw(game);
        assertTrue(texts.contains("Game Over"));
        assertEquals("-10", Screen.after(texts, "Score: "));
        assertEquals("Sorry, you lost :(", ShadowToast.getTextOfLatestToast());

        tapPeak(game, 18);
        tapPile(game);
        assertEquals(1, pref.getIntData("gameCount"));
        assertEquals(1, pref.getIntData("loseCount"));
        assertEquals(0, pref.getIntData("winCount"));
        assertEquals(1, pref.getIntData("currentLoseStreak"));
        assertEquals(-1, pref.getIntData("highestLoseScore"));   // a first loss seeds it, even below 0
        assertEquals(-1, pref.getIntData("worstScore"));
        assertEquals(-1L, pref.getLongData("totalScore"));
        assertEquals(4, pref.getIntData("mostCardsLeft"));   // the 9 and the three tops
    }

    @Test
    public void savedStringsRebuildTheSameBoard() {
        List<Peak> peaks = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            Peak peak = new Peak(new Card(102 + i % 13 + 100 * (i / 13)), i, 78, 320, 28, 35);
            peak.setShown(i >= 18);
            peak.setEmpty(i % 5 == 0);
            peaks.add(peak);
        }
        List<Card> pile = new ArrayList<>();
        pile.add(new Card(303));
        pile.add(new Card(414));
        List<Card> discard = new ArrayList<>();
        discard.add(new Card(110));
        ThreePeaksData saved = new ThreePeaksData(peaks, pile, discard);
        ThreePeaksData rebuilt = new ThreePeaksData(saved.getPeaksId(), saved.getPeaksEmpty(), saved.getPeaksShown(),
                saved.getPileId(), saved.getDiscardId(), 78, 320, 28, 35);
        ThreePeaksData again = new ThreePeaksData(rebuilt.getPeaks(), rebuilt.getPile(), rebuilt.getDiscard());

        assertEquals(saved.getPeaksId(), again.getPeaksId());
        assertEquals(saved.getPeaksEmpty(), again.getPeaksEmpty());
        assertEquals(saved.getPeaksShown(), again.getPeaksShown());
        assertEquals("303;414;", again.getPileId());
        assertEquals("110;", again.getDiscardId());
        for (int i = 0; i < 28; i++) {
            assertEquals(peaks.get(i).getX(), rebuilt.getPeaks().get(i).getX());
            assertEquals(peaks.get(i).getY(), rebuilt.getPeaks().get(i).getY());
        }
        assertTrue(new ThreePeaksData(saved.getPeaksId(), saved.getPeaksEmpty(), saved.getPeaksShown(),
                "", "110;", 78, 320, 28, 35).getPile().isEmpty());
    }
}
