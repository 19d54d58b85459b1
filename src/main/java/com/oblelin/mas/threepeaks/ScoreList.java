/*
 * Builds a fixed list of fourteen Score entries when the object is constructed. Each entry pairs a
 * numeric score type with a label and a PHP script name. The constants supply the numbers 1 to 14,
 * one per entry, but the list order follows the add calls, not the numbers. Callers read the
 * entries through getScoreList.
 */
package com.oblelin.mas.threepeaks;

import java.util.ArrayList;
import java.util.List;

public class ScoreList {
	/**
	 * Filled once by initScoreList; nothing in this class removes entries.
	 */
	private List<Score> scoreListLocal = new ArrayList<Score>();    
	
	/**
	 * Each number is used by exactly one entry below. Since 1 to 14 are all taken, a new entry
	 * needs a number outside that range.
	 */
	private static final int scoreNumBestScore = 1;
	private static final int scoreNumGamesPlayed = 6;
	private static final int scoreNumLongestStreak = 3;
	private static final int scoreNumAverageScore = 5;
	private static final int scoreNumAveWinScore = 7;
	private static final int scoreNumAveLoseScore = 8;
	private static final int scoreNumWorstWinScore = 11;
	private static final int scoreNumWinPercent = 2;
	private static final int scoreNumLongestWinStreak = 9;
	private static final int scoreNumLongestLoseStreak = 10;
	private static final int scoreNumMostCardsLeft = 12;
	private static final int scoreNumMostCardsLeftPeak = 13;
	private static final int scoreNumWorstScore = 14;
	private static final int scoreNumLongestStreakOnLoss = 4;

	
	/**
	 * Returns the internal list itself, not a copy, so changes a caller makes affect this
	 * instance.
	 */
	public List<Score> getScoreList()
	{
		return scoreListLocal;
	}

    public ScoreList() {
    	// The list is complete as soon as the constructor returns.
    	initScoreList();
	}
    
    private void initScoreList()
    {
		// Entries are appended in this order, so a list index differs from the score number. For
		// example, Most Games Played sits at index 1 but has number 6.
		Score scoreBestScore = new Score(scoreNumBestScore, "Best Score", "get_bestscores.php");
		scoreListLocal.add(scoreBestScore);

		Score scoreGamesPlayed = new Score(scoreNumGamesPlayed, "Most Games Played", "get_gamesplayed.php");
		scoreListLocal.add(scoreGamesPlayed);

		Score scoreLongestStreak = new Score(scoreNumLongestStreak, "Longest Streak", "get_longeststreak.php");
		scoreListLocal.add(scoreLongestStreak);

		Score scoreAverageScore = new Score(scoreNumAverageScore, "Average Score", "get_averagescore.php");
		scoreListLocal.add(scoreAverageScore);

		Score scoreAveWinScore = new Score(scoreNumAveWinScore, "Average Winning Score", "get_averagewinscore.php");
		scoreListLocal.add(scoreAveWinScore);

		Score scoreAveLoseScore = new Score(scoreNumAveLoseScore, "Average Losing Score", "get_averagelosescore.php");
		scoreListLocal.add(scoreAveLoseScore);

		Score scoreWorstWinScore = new Score(scoreNumWorstWinScore, "Worst Win Score", "get_worstwinscore.php");
		scoreListLocal.add(scoreWorstWinScore);

		Score scoreWinPercent = new Score(scoreNumWinPercent, "Win %", "get_winpercent.php");
		scoreListLocal.add(scoreWinPercent);

		Score scoreLongestWinStreak = new Score(scoreNumLongestWinStreak, "Longest Winning Streak", "get_longestwinstreak.php");
		scoreListLocal.add(scoreLongestWinStreak);

		Score scoreLongestLoseStreak = new Score(scoreNumLongestLoseStreak, "Shortest Losing Streak", "get_longestlosestreak.php");
		scoreListLocal.add(scoreLongestLoseStreak);

		Score scoreMostCardsLeft = new Score(scoreNumMostCardsLeft, "Most Cards Left on Hand on Win", "get_mostcardsleftonhand.php");
		scoreListLocal.add(scoreMostCardsLeft);

		Score scoreMostCardsLeftPeak = new Score(scoreNumMostCardsLeftPeak, "Least Cards Left on Peaks on Loss", "get_mostcardsleftpeak.php");
		scoreListLocal.add(scoreMostCardsLeftPeak);

		Score scoreWorstScore = new Score(scoreNumWorstScore, "Worst Score", "get_worstscores.php");
		scoreListLocal.add(scoreWorstScore);

		Score scoreLongestStreakOnLoss = new Score(scoreNumLongestStreakOnLoss, "Longest Streak on Loss", "get_longeststreakonloss.php");
		scoreListLocal.add(scoreLongestStreakOnLoss);
	}
}
