/*
 * Runs a three-peaks solitaire game as a custom Android View: it deals a 52-card deck into 28
 * tableau slots, one face-up discard card and a 23-card draw pile, then draws everything on the
 * canvas. onTouchEvent is the only game driver. A touch-down picks a face-up slot or the pile, and
 * the matching touch-up plays that card onto the discard if its rank is one step from the
 * discard's rank, or draws from the pile. After each move it updates streaks and scores and checks
 * for a win or loss. Long-term statistics and the in-progress layout are persisted through
 * YourPreference: the layout is saved only when the stats button is released, and the statistics
 * after every finished game. The constructor restores both.
 */
package com.oblelin.mas.threepeaks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The card lists, scores and layout metrics are shared fields. The constructor, onSizeChanged and
 * onDraw fill the layout fields, and onTouchEvent then reads them for hit-testing.
 */
public class GameView extends View {
	private Context myContext;
	private YourPreference yourPreference;
	/**
	 * Display density, used to turn dp-style sizes into pixels for text (25 * scale) and the
	 * margins in onDraw.
	 */
	private float scale;
	private Paint blackPaint, numPaint, scorePaint, testPaint;
	/**
	 * The constructor first fills screenW and screenH from the system display metrics, and
	 * onSizeChanged later overwrites them with the view size. peakTopY and the card size are
	 * computed once in the constructor and are not recomputed here.
	 */
	private int screenW, screenH, peakTopY, scaledCardW, scaledCardH;
	private Bitmap titleGraphic, scaledTitleGraphic;
	private Bitmap statsButtonUp, statsButtonDown, playButtonUp, playButtonDown;
    /**
     * buttonX, buttonX2 and buttonY are assigned in onDraw, so the button hit tests in
     * onTouchEvent use the positions from the most recent draw.
     */
    private int scaledButtonW, scaledButtonH, buttonX, buttonX2, buttonY, discardX, discardY, pileX, pileGap;
    private Bitmap scaledStatsButtonUp, scaledStatsButtonDown, scaledPlayButtonUp, scaledPlayButtonDown;
	/**
	 * Drawable ID of the highlight overlay drawn over playable cards, or 0 when the highlight is
	 * turned off.
	 */
	private int helperID;
	private Paint filterPaint;
	private Bitmap filterBM, scaledFilterBM;

	// deck
	private List<Card> deck = new ArrayList<Card>(); //driven by this
	/**
	 * Shared face-down image: its bitmap is loaded by initCards or restoreGameState and drawn for
	 * every hidden slot and pile card.
	 */
	private Card cardBack = new Card(0); // initialized in init
	/**
	 * Number of card widths that fit across the bottom row; the card width is 90% of the screen
	 * width divided by this value.
	 */
	private int maxCardsH = 10; 
	/**
	 * Always 28 slots: indices 0-2 are the peak tops, 3-8 the second row, 9-17 the third row and
	 * 18-27 the bottom row. A played slot stays in the list and is marked empty.
	 */
	private List<Peak> cardPeaks = new ArrayList<Peak>(); //Driven by this. A subset of deck
	/**
	 * Index 0 is the next card to be drawn and the one drawn on top of the fanned pile. Pile cards
	 * get a bitmap only when drawn onto the discard.
	 */
	private List<Card> cardPile = new ArrayList<Card>(); //Driven by this. A subset of deck
	/**
	 * Index 0 is the visible top card that decides which ranks can be played. A peak play pushes a
	 * card in front, while a pile draw replaces index 0, so the list is never empty after a deal.
	 */
	private List<Card> cardDiscard = new ArrayList<Card>(); //Driven by this. A subset of deck
	/**
	 * Counts tableau cards played in the current game. It is persisted, and the constructor uses a
	 * non-zero value as a sign that a game was in progress.
	 */
	private int numDiscard = 0;

	// score keeping
	// calculated and displayed
	private int currentScore = 0;
	private int maxScore = 0;
	private int gamePeakScore = 0;
	private int maxPeakScore = 0;
	/**
	 * Consecutive tableau plays since the last pile draw. Each play scores the new streak value,
	 * so a run of 3 plays earns 1 + 2 + 3 = 6 points.
	 */
	private int currentStreak = 0;
	private int maxStreak = 0;
	private int maxStreakOnLoss = 0;
	private int gameMaxStreak = 0;
	private int gameCount = 0;
	private int winCount = 0;
	private int loseCount = 0;
	private int currentWinStreak = 0;
	private int maxWinStreak = 0;
	private int currentLoseStreak = 0;
	private int maxLoseStreak = 0;
	private boolean winLast = false;
	
	// constants:
	private final int scoreAdd = 1;
	private final int scoreLoss = 2;
	private final int scorePeakClear = 10;
	private final int scoreCardsLeft = 2;
	/**
	 * Display factor: a raw score of 17 is shown as 170.
	 */
	public final int scoreMulti = 10;

	// calculated but not displayed
	private int clearedPeaks = 0;
	private int cardsLeftAtEnd = 0;
	private int mostCardsLeft = 0; //from lose
	private int worstScore = 0;
	private int mostCardsLeftHand = 0; //from win
	private long totalScore = 0; //from win, loss
	private long totalLosingScore = 0; //from a loss
	private long totalWinScore = 0; //from a win 
	private int lowestWinScore = 0;
	private int highestLoseScore = 0;

	// start a new game
	private int validRankHi = 0;
	private int validRankLo = 0;
	
	// gameplay
	private int movingCardIndex = -1; // index for moving and testing
	private int touchedX = 0;
    private int touchedY = 0;
	private boolean rightHanded = true; // rightHanded will have discard pile on the right with card pile hidden underneath;
	// leftHanded will have discard pile on the left with card pile hidden underneath
	private boolean startNew = true;
	private boolean gameover = false;
	/**
	 * Set on touch-down inside a button so onDraw shows the pressed image, and cleared on every
	 * touch-up after the button's action runs.
	 */
	private boolean statsButtonPressed, playButtonPressed;

    // sound
    private boolean isSoundOn = false;
    private SoundPool soundPool, soundPoolFinish, soundPoolPeak;
    private int sound_id;
    /**
     * ID_tap, ID_success, ID_fail and ID_bell are sound IDs inside their own pools, which is why
     * ID_success and ID_bell can both be 1. setupSound also passes ID_tap and ID_bell as the
     * stream limits of the pre-Lollipop pools.
     */
    private final static int ID_tap = 23;
    private final static int ID_success = 1;
    private final static int ID_fail = 2;
    private final static int ID_bell = 1;
    // If Android version >= 21
    private AudioAttributes attributes;
    private AudioAttributes.Builder attributesBuilder;
    private SoundPool.Builder soundPoolBuilder;

	private DecimalFormat  df1000;

    /**
     * The order matters here: paints and card sizes come first, because restoreGameState and
     * startNewGame build card bitmaps at scaledCardW × scaledCardH and place Peaks using peakTopY
     * and screenW.
     */
    public GameView(Context context) {
		super(context);
		myContext = context;
		yourPreference = YourPreference.getInstance(myContext);

		scale = getResources().getDisplayMetrics().density;
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStyle(Paint.Style.STROKE);
		blackPaint.setTextAlign(Paint.Align.LEFT);
		blackPaint.setTextSize(25 * scale);

        numPaint = new Paint();
        numPaint.setAntiAlias(true);
        numPaint.setColor(Color.BLACK);
        numPaint.setStyle(Paint.Style.STROKE);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(25 * scale);

		scorePaint = new Paint();
		scorePaint.setAntiAlias(true);
		scorePaint.setColor(Color.BLACK);
		scorePaint.setStyle(Paint.Style.STROKE);
		scorePaint.setTextAlign(Paint.Align.RIGHT);
		scorePaint.setTextSize(25 * scale);

        testPaint = new Paint();
        testPaint.setAntiAlias(true);
        testPaint.setColor(Color.BLUE);
        testPaint.setStyle(Paint.Style.STROKE);
        testPaint.setTextAlign(Paint.Align.CENTER);
        testPaint.setTextSize(50 * scale);

		// Full display size, not the view size; onSizeChanged replaces these once the view is laid
		// out.
		screenW = Resources.getSystem().getDisplayMetrics().widthPixels;
	    screenH = Resources.getSystem().getDisplayMetrics().heightPixels;

		peakTopY = screenH/6;

		// Example: a 1080 px wide screen gives 1080 × 0.9 / 10 = 97 px wide cards and 97 × 1.28 =
		// 124 px tall cards.
		scaledCardW = (int) (screenW * 0.9 / maxCardsH);
		scaledCardH = (int) (scaledCardW * 1.28);

		// The stored value is compared with R.id constants. A stored 0 means nothing was saved and
		// falls back to green, as does any unknown value.
		int bg = yourPreference.getIntData("bgColor");
		if (bg == 0) {bg = R.id.bg1;}
        int bgID;
        if (bg == R.id.bg1) {
            bgID = R.drawable.bg_green;
        } else if (bg == R.id.bg2) {
            bgID = R.drawable.bg_blue;
        } else if (bg == R.id.bg3) {
            bgID = R.drawable.bg_yellow;
        } else if (bg == R.id.bg4) {
            bgID = R.drawable.bg_purple;
        } else
        {bgID = R.drawable.bg_green;}

        titleGraphic = BitmapFactory.decodeResource(getResources(), bgID);

		scaledTitleGraphic = Bitmap.createScaledBitmap(titleGraphic, screenW, screenH, false);

		statsButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.stats_small_button_up);
		statsButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.stats_small_button_down);
		playButtonUp = BitmapFactory.decodeResource(getResources(), R.drawable.play_small_button_up);
		playButtonDown = BitmapFactory.decodeResource(getResources(), R.drawable.play_small_button_down);

		int hp = yourPreference.getIntData("hpColor");
		if (hp == 0) {hp = R.id.hp3;} //set to blue as default
		if (hp == R.id.hp1) { //none
			helperID = 0;
		} else if (hp == R.id.hp2) {
			helperID = R.drawable.helper_green;
		} else if (hp == R.id.hp3) {
			helperID = R.drawable.helper_blue;
		} else if (hp == R.id.hp4) {
			helperID = R.drawable.helper_yellow;
		} else if (hp == R.id.hp5) {
			helperID = R.drawable.helper_purple;
		} else {
		    helperID = R.drawable.helper_blue;
        }
		// A helperID of 0 means no highlight. filterBM, scaledFilterBM and filterPaint then stay null,
		// so every use of them is guarded by helperID != 0.
		if (helperID != 0) {
			filterBM = ((BitmapDrawable) getResources().getDrawable(helperID)).getBitmap();
			filterPaint = new Paint();
			// An alpha of 60 out of 255 keeps the highlight translucent, so the card face shows
			// through it.
			filterPaint.setAlpha(60);
		}

		// Loads the statistics first so gameCount and numDiscard can decide between restoring a
		// saved layout and dealing a fresh game.
		restorePreferences();
        // After at least one finished game a saved layout is expected; it is used only if all its
        // strings pass the field-count checks, and otherwise a new game is dealt.
        if (gameCount > 0) {
            if (isStoredDataValid()) {
                restorePreferences();
                restoreGameState();
            } else {
                startNewGame();
            }
        } else {
                // With no finished games yet, a non-zero numDiscard is the only sign that a game
                // was left in progress.
                if (numDiscard > 0) {
                    //saved game
                    if (isStoredDataValid()) {
                        restorePreferences();
                        restoreGameState();
                    } else {
                        startNewGame();
                    }
                } else {
                    startNewGame();
                }
        }

		df1000 = new DecimalFormat("#,###");
        // Sound setup comes last; the constructor reads isSoundOn only here, and setupSound
        // creates the pools the play* helpers use.
        isSoundOn = yourPreference.getBoolData("SoundEffects");
        setupSound();
    }

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

        screenW = w;
        screenH = h;
        // Buttons are one ninth of the width with a 0.7 aspect ratio; at w = 1080 that gives 120 ×
        // 84 px.
        scaledButtonW = screenW/9;
        scaledButtonH = (int) (scaledButtonW*.7);
		scaledStatsButtonDown = Bitmap.createScaledBitmap(statsButtonDown, scaledButtonW, scaledButtonH, false);
		scaledStatsButtonUp = Bitmap.createScaledBitmap(statsButtonUp, scaledButtonW, scaledButtonH, false);
		scaledPlayButtonDown = Bitmap.createScaledBitmap(playButtonDown, scaledButtonW, scaledButtonH, false);
		scaledPlayButtonUp = Bitmap.createScaledBitmap(playButtonUp, scaledButtonW, scaledButtonH, false);
		if (helperID != 0) {
			scaledFilterBM = Bitmap.createScaledBitmap(filterBM, scaledCardW, scaledCardH, false);
		}

        // Right-handed puts the discard at 15/20 of the width with the pile at 11/20 fanning left;
        // left-handed mirrors this to 5/20 and 9/20 fanning right.
        if (rightHanded) {
            discardX = screenW * 15/20;
            pileX = screenW * 11/20;
        } else {
            discardX = screenW * 5/20;
            pileX = screenW * 9/20;
        }
        // discard pile and count no need for textSize
        discardY = screenH * 3/4;
        // Horizontal offset between stacked pile backs: about 9 px per card at 1080 px, so a full
        // 23-card pile spreads about 200 px.
        pileGap = screenW/110;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		int leftColumnTextX = (int) (20*scale); //leftAlign
        int rightColumnTextX = screenW/3;
        float textY;
        // background image
        canvas.drawBitmap(scaledTitleGraphic, 0, 0, null);

        // buttons
		buttonX = screenW - scaledStatsButtonUp.getWidth() - leftColumnTextX/3;
		buttonX2 = leftColumnTextX/3;
		buttonY = peakTopY - scaledButtonH/3;
		if (statsButtonPressed) {
			canvas.drawBitmap(scaledStatsButtonDown, buttonX, buttonY, null);
		} else {
			canvas.drawBitmap(scaledStatsButtonUp, buttonX, buttonY, null);
		}
		if (gameover) {
			if (playButtonPressed) {
				canvas.drawBitmap(scaledPlayButtonDown, buttonX2, buttonY, null);
			} else {
				canvas.drawBitmap(scaledPlayButtonUp, buttonX2, buttonY, null);
			}
		}
        // score stuff
        textY = screenH * 3/4 + blackPaint.getTextSize() + 15;
        canvas.drawText("Score: ", leftColumnTextX, textY, blackPaint);
        // Shows the scaled score with locale grouping, e.g. a raw 123 shows as "1,230" in an
        // English locale.
        String s = String.format(Locale.getDefault(), "%,d", currentScore*scoreMulti);
        canvas.drawText(s, rightColumnTextX, textY, scorePaint);
        textY += blackPaint.getTextSize();
        canvas.drawText("Streak: ", leftColumnTextX, textY, blackPaint);
        s = Integer.toString(currentStreak);
        canvas.drawText(s, rightColumnTextX, textY, scorePaint);
        textY += blackPaint.getTextSize();
        canvas.drawText("Max. Streak: ", leftColumnTextX, textY, blackPaint);
        s = Integer.toString(gameMaxStreak);
        canvas.drawText(s, rightColumnTextX, textY, scorePaint);

        // peaks & cards line-by-line and row-by-row.
		// card position based on IsEmpty and Is Shown
		for (int i = 0; i < cardPeaks.size(); i++) {
            if (!cardPeaks.get(i).IsEmpty()) {
                if (cardPeaks.get(i).IsShown()) {
                    canvas.drawBitmap(cardPeaks.get(i).getBitmap(), cardPeaks.get(i).getX(), cardPeaks.get(i).getY(), null);
                        // The overlay is drawn only on cards canPlayByID accepts, so it updates on
                        // every redraw as the discard changes.
                        if (helperID != 0) {
                            //if a card can be played
                            if (canPlayByID(i)) {
                                canvas.drawBitmap(scaledFilterBM, cardPeaks.get(i).getX(), cardPeaks.get(i).getY(), filterPaint);
                            }
                        }
                } else {
                    // show card back
                    canvas.drawBitmap(cardBack.getBitmap(), cardPeaks.get(i).getX(), cardPeaks.get(i).getY(), null);
                }
            } //empty draw nothing
        }
        // discard pile
        canvas.drawBitmap(cardDiscard.get(0).getBitmap(), discardX, discardY, null);
        // card pile. Just draw the backs and show the count
        // When dealing cards, first card is [0]
        for (int i = (cardPile.size()-1); i > -1 ; i--) {
            if (rightHanded) {
                canvas.drawBitmap(cardBack.getBitmap(), pileX - (pileGap * i), discardY, null);
            } else {
                canvas.drawBitmap(cardBack.getBitmap(), pileX + (pileGap * i), discardY, null);
            }
        }
        if (cardPile.size() > 0) {
            // The count is centered on the top pile card; nothing is drawn once the pile is empty.
            canvas.drawText(Integer.toString(cardPile.size()), pileX + scaledCardW/2, discardY + scaledCardH/2, numPaint);
        }

        // game over check
        if (gameover) {
			// didWin is re-evaluated on each draw; any game over that is not a win is shown as a
			// loss.
			if (didWin()) {
				Paint winPaint = new Paint();
				winPaint.setAntiAlias(true);
				winPaint.setColor(Color.GREEN);
				winPaint.setStyle(Paint.Style.STROKE);
				winPaint.setTextAlign(Paint.Align.CENTER);
				winPaint.setTextSize(100 * scale);
				canvas.drawText("You Win!", screenW/2, screenH/2, winPaint);
			} else {
				Paint gameoverPaint = new Paint();
				gameoverPaint.setAntiAlias(true);
				gameoverPaint.setColor(Color.RED);
				gameoverPaint.setStyle(Paint.Style.STROKE);
				gameoverPaint.setTextAlign(Paint.Align.CENTER);
				gameoverPaint.setTextSize(100 * scale);
				canvas.drawText("Game Over", screenW/2, screenH/2, gameoverPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	int action = event.getAction();
	int x = (int) event.getX();
	int y = (int) event.getY();
	
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Uses bounds computed in the last onDraw, with strict comparisons, so a touch
				// exactly on a button edge misses.
				if ((x > buttonX) && (x < (buttonX + scaledStatsButtonUp.getWidth())) && (y > buttonY) && (y < (buttonY + scaledStatsButtonUp.getHeight()))) {
					statsButtonPressed = true;
				}
				if (gameover) {
					if ((x > buttonX2) && (x < (buttonX2 + scaledPlayButtonUp.getWidth())) && (y > buttonY) && (y < (buttonY + scaledPlayButtonUp.getHeight()))) {
						playButtonPressed = true; //draw one later
					}
				}
				// Touching the discard or pile clears any selection, so the touch-up reaches the
				// draw branch, which runs only when movingCardIndex is -1.
				if (!gameover) {
					//check for movableCard action first
					if (((x > discardX) && (x < discardX + scaledCardW) && (y > discardY) && (y < discardY + scaledCardH))
							|| ((x > pileX) && (x < pileX + scaledCardW) && (y > discardY) && (y < discardY + scaledCardH))) {
						// do nothing
						movingCardIndex = -1;
					} else {
						// Scans slots in index order and stops at the first face-up card whose
						// rectangle contains the touch. Hidden and empty slots are skipped, so a
						// covered card can only be picked once it has been revealed.
						for (int i = 0; i < cardPeaks.size(); i++) {
							if (!cardPeaks.get(i).IsEmpty()) {
								if (cardPeaks.get(i).IsShown()) {

									//cardpeaks numbers
									int peakY = 0;
									int peakX = 0;

									// set first peak
									if (i < 3) {  //peak1-3
										// This layout is recomputed here independently of the Peak
										// coordinates onDraw uses, so both must change together.
										// Example: slot 1 is centered at 10/20 of the width; at
										// 1080 px that is 540 − 48 = 492 px.
										peakX = (screenW * (4 + (i * 6))) / 20 - scaledCardW / 2;
										peakY = peakTopY;
										//cards X position and Y position
									} else if ((i >= 3) && (i < 5)) {
										peakX = (screenW * (3 + ((i - 3) * 2))) / 20 - scaledCardW / 2;
										peakY = (scaledCardH / 2) + peakTopY;
									} else if ((i >= 5) && (i < 7)) {
										// The second row pairs are centered at 3/20 and 5/20, 9/20
										// and 11/20, then 15/20 and 17/20; for i = 5 the formula
										// gives (5 + 4)/20 = 9/20.
										peakX = (screenW * (5 + ((i - 3) * 2))) / 20 - scaledCardW / 2;
										peakY = (scaledCardH / 2) + peakTopY;
									} else if ((i >= 7) && (i < 9)) {
										peakX = (screenW * (7 + ((i - 3) * 2))) / 20 - scaledCardW / 2;
										peakY = (scaledCardH / 2) + peakTopY;
									} else if ((i >= 9) && (i < 18)) {
										// Third-row slots 9-17 are centered at 2/20 through 18/20.
										// The bottom row, slots 18-27, is centered at 1/20 through
										// 19/20, and each row sits half a card height below the
										// previous one.
										peakX = (screenW * ((i - 8) * 2)) / 20 - scaledCardW / 2;
										peakY = scaledCardH + peakTopY;
									} else if ((i >= 18) && (i < 28)) {
										peakX = (screenW * (1 + ((i - 18) * 2))) / 20 - scaledCardW / 2;
										peakY = (scaledCardH * 3 / 2) + peakTopY;
									}

									// Only the bitmap rectangle is tested; with 97 px cards every
									// 108 px across a 1080 px row, cards in the same row do not
									// overlap.
									if ((x > peakX) && (x < (peakX + scaledCardW)) && (y > peakY) && (y < (peakY + scaledCardH))) { //only the bitmap bounds are tested
										movingCardIndex = i;
										touchedX = peakX;
										touchedY = peakY;
										break;
									}
								}
							}
						}
					}
				}
                System.out.println(movingCardIndex);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Saves both the statistics and the current layout before leaving, so the
				// constructor can restore this exact game. The new-task and clear-task flags
				// replace the existing task.
				if (statsButtonPressed) {
					savePreferences();
					saveGameState();
					Intent statsIntent = new Intent(myContext, StatsActivity.class);
					statsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					myContext.startActivity(statsIntent);
				}
				statsButtonPressed = false;

				// Play is only armed on touch-down while gameover is true; this deals a fresh game
				// but does not reload statistics.
				if (playButtonPressed) {
					startNewGame();
				}
				playButtonPressed = false;

				if (!gameover) {
					if (movingCardIndex > -1) {
						// The touch-up must land inside the rectangle recorded on touch-down; if
						// it lands elsewhere or the rank does not match, nothing is played and the
						// selection stays set.
						if ((x > touchedX) && (x < (touchedX + scaledCardW))
								&& (y > touchedY) && (y < (touchedY + scaledCardH))) {
							// A card is playable when its rank is one above or one below the
							// discard's, with 2 and 14 treated as neighbors by setValidRank.
							if ((cardPeaks.get(movingCardIndex).getRank() == validRankHi)
									|| ( (cardPeaks.get(movingCardIndex).getRank() == validRankLo)) ) {
                                // The streak is raised before scoring, so the first play after a
                                // draw scores 1 and also selects note 1.
                                currentStreak++;
								// Caps the note at 22, the highest streak tone loaded into
								// soundPool.
								int noteID = currentStreak > 22 ? 22: currentStreak;
								playSound(noteID, 1.0f);
								// The order matters: the slot must be marked empty before
								// revealCardUnder checks its covers, and the card must become the
								// discard top before setValidRank reads it.
								cardPeaks.get(movingCardIndex).setEmpty(true);
								cardDiscard.add(0, cardPeaks.get(movingCardIndex).getCard());
								numDiscard++;
								revealCardUnder();
								setValidRank();
								if (currentStreak > gameMaxStreak) {gameMaxStreak = currentStreak;}
                                // Example: a fourth consecutive play adds 4 raw points (40
                                // displayed), and gamePeakScore then records the highest score
                                // reached this game.
                                currentScore += currentStreak* scoreAdd; //for each card played
								if (currentScore > gamePeakScore) {gamePeakScore = currentScore;}
								// Slots 0-2 are the peak tops, so each one played is a cleared
								// peak; with clearedPeaks at 2 after the increment, the bonus is
								// 20 raw points, shown as 200.
								if (movingCardIndex < 3) { //If peak one clears, score bonus
									playSoundPeak(ID_bell, 1.0f);
									clearedPeaks++;
									currentScore += clearedPeaks*scorePeakClear;
									if (currentScore > gamePeakScore) {gamePeakScore = currentScore;}
									String toastMsg = "Peak Clear Bonus " + Integer.toString(clearedPeaks*scorePeakClear*scoreMulti);
									Toast.makeText(myContext, toastMsg, Toast.LENGTH_SHORT).show();
								}
								movingCardIndex = -1;
							}
						}
					} else {
						// Draws only when no card is selected and the touch-up lands on the
						// discard or the top of the pile.
						if (((x > discardX) && (x < discardX + scaledCardW) && (y > discardY) && (y < discardY + scaledCardH))
								|| ((x > pileX) && (x < pileX + scaledCardW) && (y > discardY) && (y < discardY + scaledCardH))) {
							// If the pile is not empty, move its top card onto the discard pile and reset the streak
							if (cardPile.size() > 0) {
								playSound(ID_tap, 1.0f);
								// The old top discard is removed and replaced by the drawn card,
								// whose bitmap is loaded now because pile cards are dealt without
								// one.
								cardDiscard.remove(0);
								cardDiscard.add(0,cardPile.get(0));
								int id = cardPile.get(0).getId();	//draw first card
								cardDiscard.get(0).setBitmap(setCardBitmap(id));	//bitmapped
								cardPile.remove(0);
								// A draw ends the streak and costs scoreLoss; drawing three times
								// in a row from 0 leaves −6, shown as −60.
								setValidRank();
								currentStreak = 0;
                                currentScore -= scoreLoss;
					        }
					    }
                    }
					// Runs after every touch-up while the game is live, including taps that
					// changed nothing. Slots 0-2 are only revealed once the cards covering them
					// are empty, so through this play path an empty top row means the whole
					// tableau has been cleared.
					if (didWin()) {
						playSoundFinish(ID_success, 1.0f);
						gameover = true;
						winLast = true;
						winCount++;
						// Example: winning with 5 cards left in the pile adds 10 raw points, shown
						// as 100.
						currentScore += cardPile.size()*scoreCardsLeft; //bonus for the cards left in the pile
                        if (currentScore > gamePeakScore) {gamePeakScore = currentScore;}
						// winLast was set just above, so this branch always runs and extends the
						// win streak.
						if (winLast) {
							currentWinStreak++;
							if (currentWinStreak > maxWinStreak) {maxWinStreak = currentWinStreak;}
						}
						if (cardPile.size() > mostCardsLeftHand) {
							mostCardsLeftHand = cardPile.size();
						}
						// The first win seeds lowestWinScore, because the stored default of 0
						// would otherwise never be beaten by a positive score.
						if (winCount == 1) { //first win
							lowestWinScore = currentScore;
						} else {
							if (currentScore < lowestWinScore) {
								lowestWinScore = currentScore;
							}
						}
						currentLoseStreak = 0; //reset
                        totalWinScore += currentScore;
						String toastMsg = "Unused Cards Bonus " + Integer.toString(cardPile.size()*scoreCardsLeft*scoreMulti);
						Toast.makeText(myContext, toastMsg, Toast.LENGTH_SHORT).show();
					} else {
						// A loss needs both an empty pile and no playable face-up card; a card
						// that is still playable keeps the game going even with nothing left to
						// draw.
						if ((cardPile.size() == 0) && (!canPlay())) {
							// game over, you lost
							playSoundFinish(ID_fail, 1.0f);
							loseCount++;
							currentLoseStreak++;
							if (currentLoseStreak > maxLoseStreak) {
								maxLoseStreak = currentLoseStreak;
							}
							// Counts the tableau cards left unplayed, e.g. 3 remaining slots give
							// 3.
							cardsLeftAtEnd = getCardsLeftAtEnd();
							if (cardsLeftAtEnd > mostCardsLeft) {
								mostCardsLeft = cardsLeftAtEnd;
							}
							if (gameMaxStreak > maxStreakOnLoss) {maxStreakOnLoss = gameMaxStreak;}
							if (loseCount == 1) { //first loss
								highestLoseScore = currentScore;
							} else {
								if (currentScore > highestLoseScore) {
									highestLoseScore = currentScore;
								}
							}
                            gameover = true;
							winLast = false;
							currentWinStreak = 0;
                            totalLosingScore += currentScore;
							Toast.makeText(myContext, "Sorry, you lost :(", Toast.LENGTH_SHORT).show();
						}
					}
                    // Repeats the streak maximum so gameMaxStreak is current on every path before
                    // the end-of-game totals read it.
                    if (currentStreak > gameMaxStreak) {gameMaxStreak = currentStreak;}
                    // Folds this game into the all-time statistics and saves them. The layout
                    // itself is not saved here.
                    if (gameover) {
						if (currentScore > maxScore) {maxScore = currentScore;}
						if (gameMaxStreak > maxStreak) {maxStreak = gameMaxStreak;}
						if (gamePeakScore > maxPeakScore) {maxPeakScore = gamePeakScore;}
						// gameCount is still 0 on the first finished game, so worstScore is seeded
						// rather than compared against the default 0.
						if (gameCount == 0) { //first game
							worstScore = currentScore;
						} else {
							if (currentScore < worstScore) {
								worstScore = currentScore;
							}
						}
						gameCount++;
						totalScore += currentScore;
						savePreferences();
                    }
                }
                break;
            }
            }
            invalidate();
            return true;                //true since handling the action
        }


    /**
     * Frees all three sound pools; later play* calls still use these same pool objects.
     */
    public void onPause() {
        soundPool.release();
        soundPoolFinish.release();
        soundPoolPeak.release();
    }

    /**
     * Scans all 28 slots, so cardPeaks must hold a full layout.
     */
    private int getCardsLeftAtEnd() {
        int cnt = 0;
        for (int i = 0; i < 28; i++) {
            if (!cardPeaks.get(i).IsEmpty()) {cnt++;} //Contains card from that position
        }
        return cnt;
    }

    /**
     * Loads the long-term statistics plus numDiscard; keys not yet saved come back as whatever
     * defaults YourPreference returns.
     */
    public void restorePreferences() {
		maxScore = yourPreference.getIntData("maxScore");
		maxStreak = yourPreference.getIntData("maxStreak");
		maxPeakScore = yourPreference.getIntData("maxPeakScore");
		gameCount = yourPreference.getIntData("gameCount");
		winCount = yourPreference.getIntData("winCount");
		winLast = yourPreference.getBoolData("winLast");
		maxWinStreak = yourPreference.getIntData("maxWinStreak");
		currentWinStreak = yourPreference.getIntData("currentWinStreak");
		maxLoseStreak = yourPreference.getIntData("maxLoseStreak");
		currentLoseStreak = yourPreference.getIntData("currentLoseStreak");
		mostCardsLeft = yourPreference.getIntData("mostCardsLeft");
		worstScore = yourPreference.getIntData("worstScore");
		mostCardsLeftHand = yourPreference.getIntData("mostCardsLeftHand");
		numDiscard = yourPreference.getIntData("numDiscard");
		totalScore = yourPreference.getLongData("totalScore");
		maxStreakOnLoss = yourPreference.getIntData("maxStreakOnLoss");
		totalLosingScore = yourPreference.getLongData("totalLosingScore");
		totalWinScore = yourPreference.getLongData("totalWinScore");
		lowestWinScore = yourPreference.getIntData("lowestWinScore");
		highestLoseScore = yourPreference.getIntData("highestLoseScore");
		loseCount = yourPreference.getIntData("loseCount");
	}

    /**
     * Checks only the number of ';'-separated fields: exactly 28 for the three tableau strings,
     * and at least one for the discard. The values themselves are not parsed here.
     */
    public boolean isStoredDataValid() {
        String k;
        k = yourPreference.getStringData("peaksId");
        String peakPositionData [] = k.split(";");
        int validLength = 28;
        boolean valid = peakPositionData.length == validLength;

        k = yourPreference.getStringData("peaksEmpty");
        peakPositionData = k.split(";");
        valid = valid && (peakPositionData.length == validLength);

        k = yourPreference.getStringData("peaksShown");
        peakPositionData = k.split(";");
        valid = valid && (peakPositionData.length == validLength);

        k = yourPreference.getStringData("discardId");
        peakPositionData = k.split(";");
        valid = valid && (peakPositionData.length != 0);
        return valid;
    }

	/**
	 * Rebuilds the tableau, pile and discard from the saved strings and restores per-game scores.
	 * screenW and the card sizes must already be set, because ThreePeaksData receives them to
	 * place the Peaks.
	 */
	public void restoreGameState() {
		gameover = yourPreference.getBoolData("gameover");
		//Convert string to Peak Position Data, restore card.Bitmap
        String peakCardPositionData, peakPositionEmptyData, peakPositionShownData, pileCardPositionData, discardCardPositionData;
        peakCardPositionData = yourPreference.getStringData("peaksId");
        peakPositionEmptyData = yourPreference.getStringData("peaksEmpty");
        peakPositionShownData = yourPreference.getStringData("peaksShown");
        pileCardPositionData = yourPreference.getStringData("pileId");
        discardCardPositionData = yourPreference.getStringData("discardId");
		// ThreePeaksData turns the saved strings back into Peak and Card lists, and the fields
		// below take those lists directly.
		ThreePeaksData d = new ThreePeaksData(peakCardPositionData, peakPositionEmptyData, peakPositionShownData, pileCardPositionData, discardCardPositionData, peakTopY, screenW, scaledCardW, scaledCardH);
        cardPeaks.clear();
        cardPile.clear();
        cardDiscard.clear();
        cardPeaks = d.getPeaks();
		// Only face-up slots get a bitmap now; hidden slots are loaded later by revealCardUnder,
		// as during a normal game.
		for (int i = 0; i < 28; i++) {
			if (cardPeaks.get(i).IsShown()) {
				cardPeaks.get(i).getCard().setBitmap(setCardBitmap(cardPeaks.get(i).getCard().getId()));
			}
		}
        cardPile = d.getPile();
        cardDiscard = d.getDiscard();
        cardDiscard.get(0).setBitmap(setCardBitmap(cardDiscard.get(0).getId())); //first one visible
		currentScore = yourPreference.getIntData("currentScore");
		currentStreak = yourPreference.getIntData("currentStreak");
		gamePeakScore = yourPreference.getIntData("gamePeakScore");
		gameMaxStreak = yourPreference.getIntData("gameMaxStreak");
		clearedPeaks = yourPreference.getIntData("clearedPeaks");
        // Bitmaps are not persisted, so the card back must be rebuilt here because initCards is
        // skipped on restore.
        cardBack.setBitmap(setCardBack()); //not restored from Preferences of course.
		// Must follow the assignment of cardDiscard, because the playable ranks come from its top
		// card.
		setValidRank();
	}

	/**
	 * Reads the persisted flag rather than the live gameover field.
	 */
	private boolean wasGameOver() {
		return yourPreference.getBoolData("gameover");
	}

	/**
	 * Writes every long-term statistic plus numDiscard. restorePreferences reads back these same
	 * keys.
	 */
	public void savePreferences() {
			//Save small data here
			yourPreference.saveIntData("maxScore", maxScore);
			yourPreference.saveIntData("maxStreak", maxStreak);
			yourPreference.saveIntData("maxPeakScore", maxPeakScore);
			yourPreference.saveIntData("gameCount", gameCount);
			yourPreference.saveIntData("winCount", winCount);
			yourPreference.saveIntData("currentWinStreak", currentWinStreak);
			yourPreference.saveIntData("maxWinStreak", maxWinStreak);
			yourPreference.saveBoolData("winLast", winLast);
			yourPreference.saveIntData("maxLoseStreak", maxLoseStreak);
			yourPreference.saveIntData("currentLoseStreak", currentLoseStreak);
			yourPreference.saveIntData("mostCardsLeft", mostCardsLeft);
			yourPreference.saveIntData("worstScore", worstScore);
			yourPreference.saveIntData("mostCardsLeftHand",mostCardsLeftHand);

			yourPreference.saveIntData("numDiscard", numDiscard);
			yourPreference.saveLongData("totalScore", totalScore);

			yourPreference.saveIntData("maxStreakOnLoss", maxStreakOnLoss);
			yourPreference.saveLongData("totalLosingScore", totalLosingScore);
			yourPreference.saveLongData("totalWinScore",totalWinScore);
			yourPreference.saveIntData("lowestWinScore",lowestWinScore);
			yourPreference.saveIntData("highestLoseScore",highestLoseScore);
			yourPreference.saveIntData("loseCount", loseCount);
		}

	/**
	 * Stores the full layout and the per-game counters that restoreGameState reads back, including
	 * whether the saved game had already ended.
	 */
	public void saveGameState() {

        yourPreference.saveBoolData("gameover", gameover);
        // card positions are saved as strings separated by ;
        ThreePeaksData d = new ThreePeaksData(cardPeaks, cardPile, cardDiscard);

        String peakCardPositionData = d.getPeaksId();
        String pileCardPositionData = d.getPileId();
        String discardCardPositionData = d.getDiscardId();
        String peakPositionEmptyData = d.getPeaksEmpty();
        String peakPositionShownData = d.getPeaksShown();
        yourPreference.saveStringData("peaksId", peakCardPositionData);
        yourPreference.saveStringData("pileId", pileCardPositionData);
        yourPreference.saveStringData("discardId", discardCardPositionData);
        yourPreference.saveStringData("peaksEmpty", peakPositionEmptyData);
        yourPreference.saveStringData("peaksShown", peakPositionShownData);
        yourPreference.saveIntData("currentScore", currentScore);
        yourPreference.saveIntData("currentStreak", currentStreak);
        yourPreference.saveIntData("gamePeakScore", gamePeakScore);
        yourPreference.saveIntData("gameMaxStreak", gameMaxStreak);
        yourPreference.saveIntData("clearedPeaks", clearedPeaks);
    }
	
	/**
	 * The order matters: the deck must exist before dealing, and the discard must be dealt before
	 * setValidRank reads its top card.
	 */
	public void startNewGame() {
		initCards();  // make your deck of 52 cards & card back
		dealCards();  // populate your visible cards and hidden deck
		setValidRank();  // set validRankHi and validRankLo for playing
		initScore();  // starting score for new game
		gameover = false;
	}
	
	/**
	 * Resets only the per-game counters; long-term statistics are kept.
	 */
	private void initScore() {
		currentScore = 0;
		currentStreak = 0;
		gamePeakScore = 0;
		gameMaxStreak = 0;
		clearedPeaks = 0;
		numDiscard = 0;
	}

    private Bitmap setCardBitmap(int id) {
        Bitmap b;

	    // Looks up the drawable named "card" plus the ID, e.g. ID 305 gives "card305", and scales
	    // it to the card size.
	    int resID = getResources().getIdentifier("card"+id , "drawable", myContext.getPackageName());
	    b = BitmapFactory.decodeResource(myContext.getResources(), resID);
		b = Bitmap.createScaledBitmap(b, scaledCardW, scaledCardH, false);
        return b;
    }

    //deck ID = 102-114, 202-214, 302-314 and 402-414
	private void initCards(){
		// Appends 52 new cards to deck: suits 0-3 each add IDs j + 100·i for j = 102..114, so i =
		// 2 yields 302-314.
		for (int i=0; i<4; i++){
			for (int j=102;j<115; j++){
				Card c = new Card(i*100+j);
				deck.add(c);	//getting cards from here.
			}
		}
		cardBack.setBitmap(setCardBack());
	}
	
	/**
	 * Decodes and scales the card-back image to the same size as the faces, so backs and faces
	 * line up when drawn.
	 */
	private Bitmap setCardBack(){
		Bitmap b;

		int resID = R.drawable.card_back;
		b = BitmapFactory.decodeResource(myContext.getResources(), resID);
		b = Bitmap.createScaledBitmap(b, scaledCardW, scaledCardH, false);

		return b;
	}
	
	/**
	 * Moves the front of deck to the front of l, so cards dealt into the pile end up in reverse
	 * deal order.
	 */
	private void drawCard(List<Card> l){
		l.add(0,deck.get(0));  // add to top of list so that the visible card is index [0] of the list
		deck.remove(0);  //remove from the top
	}
	
	private void dealCards(){
		// Shuffles twice with fresh Random instances, then clears the three layout lists so no
		// card from a previous game remains.
		Collections.shuffle(deck,new Random());
		Collections.shuffle(deck,new Random());

        cardPeaks.clear();
        cardPile.clear();
        cardDiscard.clear();

		//set the peaks
		for (int i = 0; i < 28; i++) {
			// Each Peak takes the next deck card plus its slot index and layout metrics. Only
			// bottom-row slots 18-27 start face up with a loaded bitmap.
			Peak p = new Peak(deck.get(0), i, peakTopY, screenW, scaledCardW, scaledCardH);
            boolean draw = i >= 18; // bottom row is dealt face up
			if (draw) {
				p.getCard().setBitmap(setCardBitmap(p.getCard().getId()));
			}
            p.setShown(draw);
            p.setEmpty(false); //filled with a card
			cardPeaks.add(p);
			deck.remove(0);
		}
		// One card starts the discard. The remaining 23 form the pile, which uses up the deck.
		drawCard(cardDiscard); //associating card with discardcard
		cardDiscard.get(0).setBitmap(setCardBitmap(cardDiscard.get(0).getId())); //bitmapped
		//set pile by drawing without setting Bitmap
		for (int i = 0; i < 23; i++) {
			drawCard(cardPile); //just the position.
		}
	}

	/**
	 * Example: a discard of rank 7 allows 8 and 6. Rank 14 gives 15, which wraps to 2, and 13;
	 * rank 2 gives 3 and 1, which wraps to 14.
	 */
	private void setValidRank() {
		validRankHi = cardDiscard.get(0).getRank() + 1;
		if (validRankHi > 14){validRankHi = 2;}
		validRankLo = cardDiscard.get(0).getRank() - 1;
		if (validRankLo < 2){validRankLo = 14;} // to allow playing KA
		// The swap only orders the pair so validRankLo ≤ validRankHi; both ranks stay playable,
		// since callers test each of them.
		if (validRankLo > validRankHi) {int i = validRankLo; validRankLo = validRankHi; validRankHi = i;}
	}

	// Turn a face-down card face up once both cards covering it have been played
	private void revealCardUnder(){
		int i = 0;
		int t = 21;
		// Slot i is covered by slots i + t and i + t + 1. For example, 0 by 3 and 4, 3 by 9 and
		// 10, and 9 by 18 and 19. Each call rescans all slots 0-17 and reloads the bitmap of every
		// slot whose covers are both empty.
		for (i = 0; i < 18; i++) {
			if (i < 3) { //cards 0-2
				t = i + 3;
			} else if ((i >= 3) && (i<5)) {
				t = 6;
			} else if ((i >=5) && (i<7)) {
				t = 7;
			} else if ((i >= 7) && (i < 9)) {
				t = 8;
			} else if ((i >= 9) && (i < 18)) {
				t = 9;
			} else {
				break;
			}
			if (cardPeaks.get(i + t).IsEmpty() && cardPeaks.get(i + t + 1).IsEmpty()) {
				cardPeaks.get(i).getCard().setBitmap(setCardBitmap(cardPeaks.get(i).getCard().getId()));
				cardPeaks.get(i).setShown(true);
			}
		}
	}

	/**
	 * Applies the same test as canPlay to a single slot; onDraw uses it to decide where the
	 * highlight goes.
	 */
	private boolean canPlayByID(int i) {
	    return !cardPeaks.get(i).IsEmpty() && cardPeaks.get(i).IsShown() && ((cardPeaks.get(i).getRank() == validRankHi) || (cardPeaks.get(i).getRank() == validRankLo));
    }

	/**
	 * True if any non-empty face-up slot holds a playable rank; combined with an empty pile, a
	 * false result ends the game as a loss.
	 */
	private boolean canPlay() {
		for (int i = 0; i < cardPeaks.size(); i++) {
			if (!cardPeaks.get(i).IsEmpty() && cardPeaks.get(i).IsShown() && ((cardPeaks.get(i).getRank() == validRankHi) || (cardPeaks.get(i).getRank() == validRankLo))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads only slots 0-2; a full win relies on the reveal rule, which keeps those hidden until
	 * everything below them has been played.
	 */
	private boolean didWin() { //returns true if all 3 peaks are IsEmpty()
		return cardPeaks.get(0).IsEmpty() && cardPeaks.get(1).IsEmpty() && cardPeaks.get(2).IsEmpty();
	}

    /**
     * Plays a sound at full volume on both channels with priority 10, no looping and the given
     * rate; it does nothing while sound is off.
     */
    private void playSound(int id, float rate) {
        if (isSoundOn) {
            soundPool.play(id, 1, 1, 10, 0, rate);
        }
    }

    private void playSoundFinish(int id, float rate) {
        if (isSoundOn) {
            soundPoolFinish.play(id, 1, 1, 10, 0, rate);
        }
    }

    private void playSoundPeak(int id, float rate) {
        if (isSoundOn) {
            soundPoolPeak.play(id, 1, 1, 10, 0, rate);
        }
    }

    private void setupSound() {

        // From Lollipop on, one builder with game and sonification attributes creates all three
        // pools. Older versions use the stream-based constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setUsage(AudioAttributes.USAGE_GAME);
            attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            attributes = attributesBuilder.build();

            soundPoolBuilder = new SoundPool.Builder();
            soundPoolBuilder.setAudioAttributes(attributes);
            soundPool = soundPoolBuilder.build();
            soundPoolFinish = soundPoolBuilder.build();
            soundPoolPeak = soundPoolBuilder.build();
        } else {
            // Each pool's IDs count from 1 in its own load order. This keeps success at 1 and fail
            // at 2 in soundPoolFinish, and the bells at 1 in soundPoolPeak.
            soundPool = new SoundPool(ID_tap, AudioManager.STREAM_MUSIC, 0);
            soundPoolFinish = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            soundPoolPeak = new SoundPool(ID_bell, AudioManager.STREAM_MUSIC, 0);
        }
        // sound IDs start at 1 in load order; streak tones are 1-22, tap is 23
        soundPool.load(myContext, R.raw.c4, 1);
        soundPool.load(myContext, R.raw.d4, 1);
        soundPool.load(myContext, R.raw.e4, 1);
        soundPool.load(myContext, R.raw.f4, 1);
        soundPool.load(myContext, R.raw.g4, 1);
        soundPool.load(myContext, R.raw.a4, 1);
        soundPool.load(myContext, R.raw.b4, 1);
        soundPool.load(myContext, R.raw.c5, 1);
        soundPool.load(myContext, R.raw.d5, 1);
        soundPool.load(myContext, R.raw.e5, 1);
        soundPool.load(myContext, R.raw.f5, 1);
        soundPool.load(myContext, R.raw.g5, 1);
        soundPool.load(myContext, R.raw.a5, 1);
        soundPool.load(myContext, R.raw.b5, 1);
        soundPool.load(myContext, R.raw.c6, 1);
        soundPool.load(myContext, R.raw.d6, 1);
        soundPool.load(myContext, R.raw.e6, 1);
        soundPool.load(myContext, R.raw.f6, 1);
        soundPool.load(myContext, R.raw.g6, 1);
        soundPool.load(myContext, R.raw.a6, 1);
        soundPool.load(myContext, R.raw.b6, 1);
        soundPool.load(myContext, R.raw.c7, 1);
        soundPool.load(myContext, R.raw.ding, 1);
        soundPoolFinish.load(myContext, R.raw.success, 1);
        soundPoolFinish.load(myContext, R.raw.fail, 1);
        soundPoolPeak.load(myContext, R.raw.bells, 1);
    }
}
