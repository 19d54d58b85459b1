/*
 * Robolectric tests of the ranking screens, the score upload and download tasks, the title-screen
 * restore and the local ScoreDB, all run against an in-process ScoreServer. setUp fixes the device
 * id, routes HTTPS through that server as a proxy, and makes AsyncTasks run as soon as they start.
 * seed posts other players through JSONParcer the way the app posts them, and myStatistics stores
 * the local counts that an upload reads. The tests then click buttons and read list rows through
 * their adapters.
 */
package com.oblelin.mas.threepeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * setUp writes this as ANDROID_ID; the assertions below expect it as this player's user id, in
     * ScoreDB rows and on the server.
     */
    private static final String DEVICE = "device-1";
    private YourPreference pref;
    private ScoreServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        pref = Screen.freshPreferences();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        server = new ScoreServer();
        // The proxy properties send every HTTPS connection to the local server's port, whatever
        // host the URL names, so the app's own URLs reach it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(server.getPort()));
        // HTTPS connections opened from now on use the server's socket factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(ScoreServer.tls().getSocketFactory());
        // The tasks run as soon as they are started; their results reach the screen on idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the proxy keeps later tests from being routed to a stopped port.
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Another player's statistics, posted as the app posts them. */
    private static void seed(String userId, String nick, int games, int wins, int best) {
        HashMap<String, String> params = new HashMap<>();
        for (String field : new String[] {"LongestStreak", "LongestWinStreak", "MostCardsLeft", "WorstScore",
                "BestLoseScore", "LongStreakOnLoss", "LongestLoseStreak", "MostCardsLeftPeak", "TotalScore",
                "TotalWinScore", "TotalLosingScore", "AverageScore", "AverageWinScore", "AverageLoseScore",
                "WorstWinScore"}) {
            params.put(field, "1");
        }
        params.put("UserID", userId);
        params.put("NickName", nick);
        params.put("Country", "AU");
        params.put("State", "");
        params.put("GamesPlayed", Integer.toString(games));
        params.put("Wins", Integer.toString(wins));
        params.put("BestScore", Integer.toString(best));
        new JSONParcer().makeHttpRequest("https://scores.example/threepeaks/create_score.php", "POST", params);
    }

    /**
     * maxScore 80 is the value the ranking lists show as this player's best score.
     */
    private void myStatistics(int games, int wins) {
        pref.saveStringData("NickName", "Ann");
        pref.saveIntData("gameCount", games);
        pref.saveIntData("winCount", wins);
        pref.saveIntData("maxScore", 80);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of one row of a ranking list, as the list shows it. */
    private static String row(Activity activity, int list, int index, int... ids) {
        ListView view = activity.findViewById(list);
        View row = view.getAdapter().getView(index, null, view);
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(row, id)).append('|');
        return shown.toString();
    }

    private static int rows(Activity activity, int list) {
        return ((ListView) activity.findViewById(list)).getAdapter().getCount();
    }

    /**
     * The ranking dialogs are dismissed through their neutral button.
     */
    private static void clickDialogOk() {
        Screen.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
    }

    @Test
    public void summaryUpdateUploadsMineAndShowsEachCategory() {
        seed("other-1", "Bea", 20, 1, 90);
        seed("other-2", "Cal", 15, 1, 50);
        myStatistics(12, 3);
        ScoreDB db = new ScoreDB(app).open();
        db.insertRecord("stale", "Old", "1", "", "", 1, 1, 1f, 1);
        db.close();

        Activity summary = Robolectric.buildActivity(Ranking_SummaryActivity.class).setup().get();
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));

        int[] columns = {R.id.scoreNumber_summary, R.id.scoreName_summary, R.id.ranking_summary, R.id.score_value_summary};
        // Fourteen rows, one for each category. Row 0 reads number, name, rank, value: Bea's 90
        // beats 80, so rank 2. Win % is 3/12 = 25.0, ahead of 1/15 and 1/20, so rank 1.
        assertEquals(14, rows(summary, R.id.list_summary));
        assertEquals("1|Best Score|2|80|", row(summary, R.id.list_summary, 0, columns));
        assertEquals("2|Win %|1|25.0|", row(summary, R.id.list_summary, 1, columns));
        assertEquals("Ranking Summary for Ann", text(summary, R.id.textScore_summary));
        assertFalse(text(summary, R.id.txtLastUpdated_summary).isEmpty());
        assertTrue("the list is on screen", summary.findViewById(R.id.list_summary).getHeight() > 0);
        // The update removed the stale row that was inserted first, so the local table holds only
        // what was downloaded.
        db.open();
        assertEquals(0, db.getRecordByUserID("stale").getCount());
        db.close();

        Screen.click(summary.findViewById(R.id.buttonClose_summary));
        assertEquals(StatsActivity.class.getName(), Screen.nextStarted(summary));
    }

    @Test
    public void uploadNeedsTenGamesAndAWin() {
        seed("other-1", "Bea", 20, 1, 90);
        // 9 games is below getMinGamesNeeded (10), so the upload is refused.
        myStatistics(9, 1);
        Activity summary = Robolectric.buildActivity(Ranking_SummaryActivity.class).setup().get();
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));
        assertEquals("You cannot upload your score", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // OK still downloads: Bea's record reaches the table for category 1, yet the summary list
        // stays empty without a row of this player's.
        clickDialogOk();    // downloads without uploading
        assertEquals(0, rows(summary, R.id.list_summary));
        ScoreDB db = new ScoreDB(app).open();
        assertEquals(1, db.getScoreRecordsOrderByPosition(1).getCount());
        db.close();

        // 10 games pass, but 0 wins is below getMinWinNeeded (1).
        myStatistics(10, 0);
        // Without the reset, getLatestAlertDialog would still return the earlier dialog even if
        // this click showed none.
        ShadowAlertDialog.reset();
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));
        assertEquals("You cannot upload your score", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        myStatistics(10, 1);
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));
        assertEquals(14, rows(summary, R.id.list_summary));     // uploaded: a row of mine for each category
    }

    @Test
    public void screensWithNoNetworkOrNoAnswer() throws Exception {
        myStatistics(12, 3);
        Activity summary = Robolectric.buildActivity(Ranking_SummaryActivity.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the click shows a toast and sends nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));
        assertEquals("Internet connection is not available.", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        // With the server stopped, the request fails and the failure toast shows.
        server.stop();
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));
        assertEquals("Failed uploading data", ShadowToast.getTextOfLatestToast());

        // A refused upload still tries to download; with no answer, the list stays empty and the
        // title has no nickname.
        myStatistics(1, 0);
        Screen.click(summary.findViewById(R.id.buttonUpdate_summary));
        clickDialogOk();
        assertEquals(0, rows(summary, R.id.list_summary));
        assertEquals("Ranking Summary", text(summary, R.id.textScore_summary));

        // An empty local table gives the detail screen its first category, no rows and an empty
        // rank of this player's.
        Activity detail = Robolectric.buildActivity(RankingActivity.class).setup().get();
        assertEquals("1. Best Score", text(detail, R.id.textScore));
        assertEquals(0, rows(detail, R.id.list));
        assertEquals("", text(detail, R.id.txtRanking));

        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no answer, restoring changes nothing, so gameCount stays 1.
        restoreFromTitle(title);
        assertEquals(1, pref.getIntData("gameCount"));
    }

    @Test
    public void detailRankingStepsThroughEveryCategory() {
        seed("other-1", "Bea", 20, 1, 90);
        seed("other-2", "Cal", 15, 1, 50);
        seed("other-3", "Dee", 15, 1, 50);
        myStatistics(12, 3);
        // An empty nickname makes the detail button show a dialog; its OK opens the options
        // screen.
        pref.saveStringData("NickName", "");
        Activity summary = Robolectric.buildActivity(Ranking_SummaryActivity.class).setup().get();
        Screen.click(summary.findViewById(R.id.buttonDetail_summary));
        assertEquals("Need Nickname", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickDialogOk();
        assertEquals(OptionsActivity.class.getName(), Screen.nextStarted(summary));
        pref.saveStringData("NickName", "Ann");
        Screen.click(summary.findViewById(R.id.buttonDetail_summary));
        assertEquals(RankingActivity.class.getName(), Screen.nextStarted(summary));

        Activity detail = Robolectric.buildActivity(RankingActivity.class).setup().get();
        Screen.click(detail.findViewById(R.id.buttonUpdate));
        assertEquals("1. Best Score", text(detail, R.id.textScore));
        int[] columns = {R.id.ranking, R.id.score_value, R.id.scoreName, R.id.gamesPlayed};
        // Four rows, ranked by score: 90, then 80, then the two 50s.
        assertEquals(4, rows(detail, R.id.list));
        assertEquals("1|90|Bea|20|", row(detail, R.id.list, 0, columns));
        assertEquals("2|80|Ann|12|", row(detail, R.id.list, 1, columns));
        // Cal and Dee have the same score and games, so they share the third place.
        assertTrue(row(detail, R.id.list, 2, columns).startsWith("3|50|"));
        assertTrue(row(detail, R.id.list, 3, columns).startsWith("3|50|"));
        // This player's row is also shown apart from the list, with the same rank, score, name and
        // games.
        assertEquals("2|80|Ann|12", text(detail, R.id.txtRanking) + "|" + text(detail, R.id.txtScore_Value)
                + "|" + text(detail, R.id.txtNickName) + "|" + text(detail, R.id.txtGamesPlayed));

        Screen.click(detail.findViewById(R.id.buttonNext));
        assertEquals("2. Win %", text(detail, R.id.textScore));
        // Back from category 1 wraps to 14, and Next from 14 wraps to 1.
        Screen.click(detail.findViewById(R.id.buttonBack));
        Screen.click(detail.findViewById(R.id.buttonBack));
        assertEquals("14. Worst Score", text(detail, R.id.textScore));
        Screen.click(detail.findViewById(R.id.buttonNext));
        assertEquals("1. Best Score", text(detail, R.id.textScore));

        Screen.click(detail.findViewById(R.id.buttonClose));
        assertEquals(Ranking_SummaryActivity.class.getName(), Screen.nextStarted(detail));
    }

    @Test
    public void scoreDataTasksUploadAndDownloadThroughTheirContext() throws Exception {
        seed("other-1", "Bea", 20, 1, 90);
        myStatistics(12, 3);
        // doInBackground is called directly on the test thread, so no executor or UI step is
        // involved. An upload answer with success 1 means the post was accepted.
        assertEquals(1, new AddScoreData(app) {}.doInBackground().getInt("success"));
        new GetScoreData(app) {}.doInBackground();
        ScoreDB db = new ScoreDB(app).open();
        // Category 1 then holds two rows, Bea's and this device's, and column 3 holds the score as
        // text.
        assertEquals(2, db.getScoreRecordsOrderByPosition(1).getCount());
        assertEquals("80", db.getRecordByUserIDAndScoreID(DEVICE, 1).getString(3));
        db.close();
    }

    /** Five taps on the title picture, then OK on the dialog that they bring. */
    private static void restoreFromTitle(MainActivity title) {
        View view = Screen.content(title);
        // Five taps at the middle, 60% down the title view, bring the restore dialog; its positive
        // button confirms it.
        for (int i = 0; i < 5; i++) Screen.tap(view, view.getWidth() / 2f, view.getHeight() * 0.6f);
        Screen.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void fiveTapsOnTheTitleRestoreMyStatistics() {
        // The server holds a record under this device's id, which the restore pulls into the
        // preferences.
        seed(DEVICE, "Ann", 42, 7, 88);
        MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
        restoreFromTitle(title);
        assertEquals("Ann", pref.getStringData("NickName"));

        View stats = Screen.content(Robolectric.buildActivity(StatsActivity.class).setup().get());
        List<String> texts = Screen.draw(stats);
        assertEquals("42", Screen.after(texts, "Games Played: "));
        assertEquals("7", Screen.after(texts, "Wins: "));
        // The stats screen shows 880 for the restored best of 88.
        assertEquals("880", Screen.after(texts, "Best Score: "));
    }

    @Test
    public void localScoreTableQueries() {
        ScoreDB db = new ScoreDB(app).open();
        db.insertRecord("b", "Bea", "90", "AU", "", 1, 20, 90f, 2);
        db.insertRecord("a", "Ann", "95", "NZ", "", 1, 12, 95f, 1);
        db.insertRecord("a", "Ann", "40.0", "NZ", "", 2, 12, 40f, 3);
        // Rows come ordered by position, so Ann (position 1) is first though Bea was inserted
        // first.
        Cursor best = db.getScoreRecordsOrderByPosition(1);
        assertEquals(2, best.getCount());
        best.moveToFirst();
        assertEquals("Ann", best.getString(2));
        best.close();
        Cursor mine = db.getRecordByUserID("a");
        assertEquals(2, mine.getCount());
        assertEquals(1, mine.getInt(6));
        mine.close();
        Cursor winPercent = db.getRecordByUserIDAndScoreID("a", 2);
        assertEquals("40.0", winPercent.getString(3));
        // For score id 2, column 3 holds the text "40.0" and column 9 the position 3 passed last.
        assertEquals(3, winPercent.getInt(9));
        winPercent.close();
        // An average such as 33.3 is not exact as a float; an equal one with more games ranks ahead.
        db.insertRecord("a", "Ann", "33.3", "NZ", "", 5, 12, 33.3f, 2);
        db.insertRecord("b", "Bea", "33.3", "AU", "", 5, 20, 33.3f, 1);
        // Ann and Bea insert the same 33.3 for category 5; Bea's 20 games put her ahead of Ann's
        // 12, so Ann is 2 with either flag value.
        assertEquals(2, db.getPosition("a", 5, false));
        assertEquals(2, db.getPosition("a", 5, true));
        // runSQL runs a raw statement; emptying the scores table leaves no rows for "a".
        db.runSQL("DELETE FROM scores");
        assertEquals(0, db.getRecordByUserID("a").getCount());
        db.close();
    }
}
