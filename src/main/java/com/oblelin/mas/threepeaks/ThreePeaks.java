package com.oblelin.mas.threepeaks;

import android.app.Application;

/**
 * The application: holds the limits that the ranking screens use for uploads and downloads.
 */
public class ThreePeaks extends Application {

    public int getRecordLimit() {
        return 100;
    }

    public int getMinGamesNeeded() {
        return 10;
    }

    public int getMinWinNeeded() {
        return 1;
    }
}
