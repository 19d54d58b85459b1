/*
 * Shows the player's saved game statistics as a two-column text table with a row of three image
 * buttons along the bottom, and starts the game, options or ranking screen when a button is
 * tapped. The constructor loads every counter once from YourPreference and prepares paints and
 * button images. onSizeChanged then sizes the buttons and text columns for the view, and onDraw
 * uses those values, so it relies on a size change having run first. onTouchEvent marks a button
 * as pressed on touch-down, acts on release, and redraws so the pressed image appears or clears.
 */
package com.oblelin.mas.threepeaks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Custom view that draws the statistics screen straight onto a canvas rather than using child
 * widgets.
 */
public class StatsView extends View {

    private Paint blackPaint;
    private Paint scorePaint;
    private Paint titlePaint;
    private Bitmap playButtonUp;
    private Bitmap playButtonDown;
    private Bitmap optionsButtonUp;
    private Bitmap optionsButtonDown;
    private Bitmap rankingButtonUp;
    private Bitmap rankingButtonDown;
    /**
     * Copies of the button images resized in onSizeChanged to the current view width; onDraw and
     * the touch hit tests read these, not the raw images.
     */
    private Bitmap scaledPlayButtonUp;
    private Bitmap scaledPlayButtonDown;
    private Bitmap scaledOptionsButtonUp;
    private Bitmap scaledOptionsButtonDown;
    private Bitmap scaledRankingButtonUp;
    private Bitmap scaledRankingButtonDown;
    /**
     * Set on touch-down over a button and cleared on touch-up, so a button shows its "down" image
     * only between the two events.
     */
    private boolean playButtonPressed = false;
    private boolean optionsButtonPressed = false;
    private boolean rankingButtonPressed = false;

    private Context myContext;
    private float scale;
    /**
     * Score values are stored unscaled and multiplied by scoreMulti only when drawn.
     */
    private int maxScore;
    private int maxStreak;
    private int maxStreakOnLoss;
    private int maxPeakScore;
    private int gameCount;
    private int winCount;
    private int maxWinStreak;
    private int currentWinStreak;
    private int maxLoseStreak;
    private int currentLoseStreak;
    private int mostCardsLeft;
    private int worstScore;
    private int mostCardsLeftHand;

    private DecimalFormat df, df1000;
    /**
     * Display multiplier applied to every stored score; with 10, a stored best score of 123 is
     * drawn as "1,230".
     */
    private int scoreMulti;

    /**
     * Text column edges and button positions, computed in onSizeChanged and onDraw and reused by
     * onTouchEvent for hit testing.
     */
    private int textX, textX2, textX3, textX4, buttonX, buttonX1, buttonX2, buttonY;
    private int screenW, screenH, scaledButtonW, scaledButtonH;

    /**
     * Totals are longs because they add up scores across every game played.
     */
    private long totalScore;
    private long totalLosingScore;
    private long totalWinScore;
    private int lowestWinScore;
    private int highestLoseScore;

    public StatsView(Context context) {
        super(context);

        // These defaults are overwritten straight away by restorePreferences, which runs a few
        // lines below.
        maxScore=0;
        maxStreak=0;
        gameCount = 0;
        winCount = 0;
        maxWinStreak = 0;
        currentWinStreak = 0;
        maxLoseStreak = 0;
        currentLoseStreak = 0;
        mostCardsLeft = 0;
        worstScore = 0;
        mostCardsLeftHand = 0;
        scoreMulti = 10;
        totalScore = 0;
        totalLosingScore = 0;
        totalWinScore = 0;
        lowestWinScore = 0;
        highestLoseScore = 0;

        myContext = context;
        // Statistics are read only here, so the view shows the values saved when it was built and
        // never rereads them later.
        restorePreferences();

        // Density converts dp-style sizes to pixels; at a density of 2, text size 20 becomes 40
        // px.
        scale = myContext.getResources().getDisplayMetrics().density;

        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setTextAlign(Paint.Align.LEFT);
        blackPaint.setTextSize(20 * scale);

        // Right-aligned so each value lines up against the right edge of its column.
        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setColor(Color.BLACK);
        scorePaint.setStyle(Paint.Style.STROKE);
        scorePaint.setTextAlign(Paint.Align.RIGHT);
        scorePaint.setTextSize(20 * scale);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setStyle(Paint.Style.STROKE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(23 * scale);

        playButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_up);
        playButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_down);
        optionsButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.options_button_up);
        optionsButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.options_button_down);
        rankingButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.ranking_button_up);
        rankingButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.ranking_button_down);

        // Create object of DecimalFormat class and assign decimal pattern to it
        // ".#" with HALF_UP keeps at most one decimal and drops a trailing zero or a leading zero.
        // For example, 66.666 shows as "66.7", 50.0 as "50", and 0.5 as ".5".
        df = new DecimalFormat(".#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Groups thousands with a separator; it is not used in this view's drawing.
        df1000 = new DecimalFormat("#,###");
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        screenW = w;
        screenH = h;

        // Left column runs from textX to textX2 and right column from textX3 to textX4, each inset
        // by a 10-dp margin; on a 1000-px-wide view at density 2 these are 20, 480, 520 and 980.
        textX = (int) (10 * scale);
        textX2 = screenW / 2 - textX;
        textX3 = screenW / 2 + textX;
        textX4 = screenW - textX;

        // All buttons share one size, a fifth of the width by 30% of that width, e.g. 200 x 60 px
        // on a 1000-px-wide view.
        scaledButtonW = screenW / 5;
        scaledButtonH = (int) (0.30 * scaledButtonW);
        scaledPlayButtonUp = Bitmap.createScaledBitmap(playButtonUp, scaledButtonW, scaledButtonH, false);
        scaledPlayButtonDown = Bitmap.createScaledBitmap(playButtonDown, scaledButtonW, scaledButtonH, false);
        scaledOptionsButtonUp = Bitmap.createScaledBitmap(optionsButtonUp, scaledButtonW, scaledButtonH, false);
        scaledOptionsButtonDown = Bitmap.createScaledBitmap(optionsButtonDown, scaledButtonW, scaledButtonH, false);
        scaledRankingButtonUp = Bitmap.createScaledBitmap(rankingButtonUp, scaledButtonW, scaledButtonH, false);
        scaledRankingButtonDown = Bitmap.createScaledBitmap(rankingButtonDown, scaledButtonW, scaledButtonH, false);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        float averageScore, averageLoss, averageWin, temp;
        String percent;
        // Buttons are centred at one half, one quarter and three quarters of the width; with
        // 200-px buttons on a 1000-px view the left edges are 400 (play), 150 (options) and 650
        // (ranking).
        buttonX = screenW * 1 / 2 - scaledPlayButtonUp.getWidth() / 2;
        buttonX1 = screenW * 1 / 4 - scaledPlayButtonUp.getWidth() / 2;
        buttonX2 = screenW * 3 / 4 - scaledPlayButtonUp.getWidth() / 2;

        // Puts the buttons a quarter of their height above the bottom edge, e.g. 75 px up for
        // 60-px buttons.
        buttonY = screenH - scaledPlayButtonUp.getHeight() * 5 / 4;
        int titleLine = (int) (0.18 * screenH);
        int lineHeight = (int) (3 * scale);
        // Each row sits one text height plus a 3-dp gap below the previous one; at density 2 that
        // is 40 + 6 = 46 px per row.
        int firstLine = (int) (0.25 * screenH);
        if(playButtonPressed)
        {
            canvas.drawBitmap(scaledPlayButtonDown, buttonX, buttonY, null);
        }
        else
        {
            canvas.drawBitmap(scaledPlayButtonUp, buttonX, buttonY, null);
        }

        if(optionsButtonPressed)
        {
            canvas.drawBitmap(scaledOptionsButtonDown, buttonX1, buttonY, null);
        }
        else
        {
            canvas.drawBitmap(scaledOptionsButtonUp, buttonX1, buttonY, null);
        }

        if(rankingButtonPressed)
        {
            canvas.drawBitmap(scaledRankingButtonDown, buttonX2, buttonY, null);
        }
        else
        {
            canvas.drawBitmap(scaledRankingButtonUp, buttonX2, buttonY, null);
        }

        canvas.drawText("Statistics", screenW / 2, titleLine, titlePaint);
        // Player Left Side Stats
        canvas.drawText("Games Played: ", textX, firstLine, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d", gameCount), textX2, firstLine, scorePaint);

        canvas.drawText("Best Score: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 1, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d", maxScore * scoreMulti), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 1, scorePaint);

        canvas.drawText("Average Winning Score:", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 2, blackPaint);
        averageWin = 0;
        // Divides only when at least one win exists; otherwise the row shows 0. For example, total
        // win score 500 over 3 wins gives 5000 / 3 = 1666.67, drawn as "1,667".
        if(winCount > 0) averageWin = (float) (totalWinScore * scoreMulti) / winCount;
        canvas.drawText(String.format(Locale.getDefault(),"%,d",Math.round(averageWin)), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 2, scorePaint);

        canvas.drawText("Worst Winning Score: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 3, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d", lowestWinScore * scoreMulti), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 3, scorePaint);

        canvas.drawText("Longest Streak: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 4, blackPaint);
        canvas.drawText(Integer.toString(maxStreak), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 4, scorePaint);

        canvas.drawText("Wins: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 5, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d",winCount), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 5, scorePaint);

        percent = "0";
        temp = 0;
        // temp keeps the win percentage for the losing row below, so this block must run before
        // that one. With 3 wins in 4 games temp is 75 and df turns it into "75".
        if(gameCount > 0){
            temp = 100 * ((float) winCount / gameCount);
            percent = df.format(temp);
        }
        canvas.drawText("Winning%: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 6, blackPaint);
        canvas.drawText(percent + "%", textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 6, scorePaint);

        canvas.drawText("Current Win Streak: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 7, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d",currentWinStreak), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 7, scorePaint);

        canvas.drawText("Longest Win Streak: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 8, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d",maxWinStreak), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 8, scorePaint);

        canvas.drawText("Most Cards Left on Hand: ", textX, firstLine + (blackPaint.getTextSize() + lineHeight) * 9, blackPaint);
        canvas.drawText(Integer.toString(mostCardsLeftHand), textX2, firstLine + (blackPaint.getTextSize() + lineHeight) * 9, scorePaint);

        // Player Right Side Stats

        // Player Score
        canvas.drawText("Average Score:", textX3, firstLine, blackPaint);
        averageScore = 0;
        // Same guarded averaging as the winning average, but over all games and using the overall
        // score total.
        if(gameCount > 0) averageScore = (float) (totalScore * scoreMulti) / gameCount;
        canvas.drawText(String.format(Locale.getDefault(),"%,d",Math.round(averageScore)), textX4, firstLine, scorePaint);

        canvas.drawText("Worst Score: ", textX3, firstLine +  (blackPaint.getTextSize() + lineHeight) * 1, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d", worstScore * scoreMulti), textX4, firstLine +  (blackPaint.getTextSize() + lineHeight) * 1, scorePaint);

        canvas.drawText("Average Losing Score:", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 2, blackPaint);
        averageLoss = 0;
        // Losses are derived as games minus wins rather than read from a saved count, and the
        // division is skipped when that is zero.
        if(gameCount - winCount > 0) averageLoss = (float) (totalLosingScore * scoreMulti) / (gameCount - winCount);
        canvas.drawText(String.format(Locale.getDefault(),"%,d",Math.round(averageLoss)), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 2, scorePaint);

        canvas.drawText("Best Losing Score: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 3, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d", highestLoseScore * scoreMulti), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 3, scorePaint);

        canvas.drawText("Longest Streak on Loss: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 4, blackPaint);
        canvas.drawText(Integer.toString(maxStreakOnLoss), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 4, scorePaint);

        canvas.drawText("Losses: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 5, blackPaint);
        // Loss count is derived here the same way, from gameCount minus winCount.
        canvas.drawText(String.format(Locale.getDefault(),"%,d",(gameCount - winCount)), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 5, scorePaint);

        canvas.drawText("Losing%: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 6, blackPaint);
        // Reuses the win percentage from above, so 75% wins yields 25% losses; with no games it
        // stays 0.
        if (gameCount == 0) temp = 0;
        else temp = 100 - temp;
        percent = df.format(temp);
        canvas.drawText(percent + "%", textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 6, scorePaint);

        canvas.drawText("Current Losing Streak: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 7, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d",currentLoseStreak), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 7, scorePaint);

        canvas.drawText("Longest Losing Streak: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 8, blackPaint);
        canvas.drawText(String.format(Locale.getDefault(),"%,d",maxLoseStreak), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 8, scorePaint);

        canvas.drawText("Least Cards Left on Peaks: ", textX3, firstLine + (blackPaint.getTextSize() + lineHeight) * 9, blackPaint);
        canvas.drawText(Integer.toString(mostCardsLeft), textX4, firstLine + (blackPaint.getTextSize() + lineHeight) * 9, scorePaint);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared directly with DOWN and UP, so any other action only triggers the
        // redraw at the end.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Hit tests use the play button's size for all three buttons, which is valid
                // because every scaled button has the same size; the strict comparisons leave edge
                // pixels outside the button.
                if (x > buttonX && x < (buttonX + scaledPlayButtonUp.getWidth())) {
                    if (y > buttonY && y < (buttonY + scaledPlayButtonUp.getHeight())) {
                        playButtonPressed = true;
                    }
                }

                if (x > buttonX1 && x < (buttonX1 + scaledPlayButtonUp.getWidth())) {
                    if (y > buttonY && y < (buttonY + scaledPlayButtonUp.getHeight())) {
                        optionsButtonPressed = true;
                    }
                }
                if (x > buttonX2 && x < (buttonX2 + scaledPlayButtonUp.getWidth())) {
                    if (y > buttonY && y < (buttonY + scaledPlayButtonUp.getHeight())) {
                        rankingButtonPressed = true;
                    }
                }

                break;
            }
            // Acts on whichever button was marked on touch-down, wherever the finger is lifted,
            // then clears its flag.
            case MotionEvent.ACTION_UP: {
                if (playButtonPressed)
                {
                    Intent gameIntent = new Intent(myContext, GameActivity.class);
                    myContext.startActivity(gameIntent);
                }
                playButtonPressed = false;

                if (optionsButtonPressed)
                {
                    Intent optionsIntent = new Intent(myContext, OptionsActivity.class);
                    myContext.startActivity(optionsIntent);
                }
                optionsButtonPressed = false;

                if (rankingButtonPressed) {

                    // The ranking screen needs a saved, non-empty nickname; without one a dialog
                    // explains this and its OK button opens the options screen.
                    String strNickname = YourPreference.getInstance(myContext).getStringData("NickName");
                    if (strNickname != null && !strNickname.isEmpty()) {
                        Intent rankingIntent = new Intent(myContext, Ranking_SummaryActivity.class);
                        myContext.startActivity(rankingIntent);
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(myContext).create();
                        alertDialog.setTitle("Need Nickname");
                        alertDialog.setMessage("Nickname is required. Please enter Nick Name.");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent optionsIntent = new Intent(myContext, OptionsActivity.class);
                                        myContext.startActivity(optionsIntent);
                                        return;
                                    }
                                });
                        alertDialog.show();
                    }
                }
                rankingButtonPressed = false;

                break;
            }
        }
        // Redraw after every touch so the button images follow the pressed flags.
        invalidate();
        // Returning true claims the gesture so that the matching touch-up reaches this view.
        return true;
    }

    private void restorePreferences()
    {
        // Reads each statistic from YourPreference under the same key that resetScores writes.
        YourPreference YP = YourPreference.getInstance(myContext);
        maxScore = YP.getIntData("maxScore");
        maxStreak = YP.getIntData("maxStreak");
        maxPeakScore = YP.getIntData("maxPeakScore");
        gameCount = YP.getIntData("gameCount");
        winCount = YP.getIntData("winCount");
        maxWinStreak = YP.getIntData("maxWinStreak");
        currentWinStreak = YP.getIntData("currentWinStreak");
        maxLoseStreak = YP.getIntData("maxLoseStreak");
        currentLoseStreak = YP.getIntData("currentLoseStreak");
        mostCardsLeft = YP.getIntData("mostCardsLeft");
        worstScore = YP.getIntData("worstScore");
        mostCardsLeftHand = YP.getIntData("mostCardsLeftHand");
        totalScore = YP.getLongData("totalScore");
        maxStreakOnLoss = YP.getIntData("maxStreakOnLoss");
        totalLosingScore = YP.getLongData("totalLosingScore");
        totalWinScore = YP.getLongData("totalWinScore");
        highestLoseScore = YP.getIntData("highestLoseScore");
        lowestWinScore = YP.getIntData("lowestWinScore");
    }

    /**
     * Writes zeros to the saved statistics, plus a few keys this view never reads such as
     * "winLast", "numDiscard" and "loseCount". The in-memory fields and the drawn table keep their
     * old values.
     */
    private void resetScores()
    {
        YourPreference YP = YourPreference.getInstance(myContext);
        YP.saveIntData("maxScore", 0);
        YP.saveIntData("maxStreak", 0);
        YP.saveIntData("maxPeakScore", 0);
        YP.saveIntData("gameCount", 0);
        YP.saveIntData("winCount", 0);
        YP.saveIntData("currentWinStreak", 0);
        YP.saveIntData("maxWinStreak", 0);
        YP.saveBoolData("winLast", false);
        YP.saveIntData("maxLoseStreak", 0);
        YP.saveIntData("currentLoseStreak", 0);
        YP.saveIntData("mostCardsLeft", 0);
        YP.saveIntData("worstScore", 0);
        YP.saveIntData("mostCardsLeftHand", 0);
        YP.saveIntData("numDiscard", 0);

        YP.saveLongData("totalScore",0);
        YP.saveIntData("maxStreakOnLoss", 0);
        YP.saveLongData("totalLosingScore",0);
        YP.saveLongData("totalWinScore",0);
        YP.saveIntData("lowestWinScore", 0);
        YP.saveIntData("highestLoseScore", 0);
        YP.saveIntData("loseCount", 0);
    }

    public String getEmail() {
        // Collects the names of accounts of type "com.google" and returns the first one.
        Account[] accounts = AccountManager.get(myContext).getAccountsByType("com.google");
        List<String> names = new LinkedList<>();
        for (Account account : accounts) {
            names.add(account.name);
        }
        return names.get(0);
    }
}
