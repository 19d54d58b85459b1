package com.oblelin.mas.threepeaks;

import android.graphics.Bitmap;

/**
 * One playing card. The id holds the suit in its hundreds and the rank (2-14, 14 the ace) in the
 * rest, so 314 is the ace of suit 3. Id 0 is the card back.
 */
public class Card {

    private int id;
    private Bitmap bmp;

    public Card(int newId) {
        id = newId;
    }

    public int getId() {
        return id;
    }

    public int getRank() {
        return id % 100;
    }

    public int getSuit() {
        return id / 100;
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    public void setBitmap(Bitmap newBitmap) {
        bmp = newBitmap;
    }
}
