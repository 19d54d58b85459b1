/*
 * Represents one card slot in the three-peak layout. It wraps a Card, stores the slot's screen
 * position, and tracks whether the slot is empty and whether its card is shown. Rank, suit, id and
 * bitmap queries are passed through to the wrapped card.
 */
package com.oblelin.mas.threepeaks;

import android.graphics.Bitmap;

public class Peak {

    private boolean isEmpty = true;
    private boolean isShown = false;
    private Card card = null;
    private int PeakX = 0;
    private int PeakY = 0;

    /**
     * Places the slot on a grid of twentieths of screen width, centered by subtracting half a card
     * width. Indexes 0-2 form the peak tops, 3-8 the second row in pairs, 9-17 the third row and
     * 18-27 the base, each row half a card lower. With width 1000 and card width 100, index 1
     * gives 1000*10/20 - 50 = 450, and indexes 5 and 6 land at units 9 and 11, giving 400 and 500.
     * Index 28 and up leaves the position at 0,0.
     */
    public Peak(Card c, int index, int topY, int screenWidth, int cardWidth, int cardHeight)
    {

        if (index < 3) {
            PeakX =  ((screenWidth * ((index * 6) + 4)) / 20) - (cardWidth / 2);
            PeakY =  topY;
        } else if (index >=3 && index < 5) {
            PeakX =  ((screenWidth * (((index - 3) * 2) + 3)) / 20) - (cardWidth / 2);
            PeakY =  topY + cardHeight / 2;
        } else if (index >=5 && index < 7) {
            PeakX =  ((screenWidth * (((index - 3) * 2) + 5)) / 20) - (cardWidth / 2);
            PeakY =  topY + cardHeight / 2;
        } else if (index >=7 && index < 9) {
            PeakX =  ((screenWidth * (((index - 3) * 2) + 7)) / 20) - (cardWidth / 2);
            PeakY =  topY + cardHeight / 2;
        } else if (index >=9 && index < 18) {
            PeakX =  ((screenWidth * ((index - 8) * 2)) / 20) - (cardWidth/2);
            PeakY =  topY + cardHeight;
        } else if (index >=18 && index < 28) {
            PeakX =  ((screenWidth * (((index - 18) * 2) + 1)) / 20) - (cardWidth/2);
            PeakY =  topY + (cardHeight * 3) / 2;
        }

        card = c;
    }

    public Peak(Card c, int x, int y)
    {
        PeakX = x;
        PeakY = y;
        card  = c;
    }

    public Bitmap getBitmap()
    {
        return card.getBitmap();
    }

    public int getId()
    {
        return card.getId();
    }

    public Card getCard()
    {
        return card;
    }

    public int getX()
    {
        return PeakX;
    }

    public int getY()
    {
        return PeakY;
    }

    public void setX(int x) { PeakX = x; }
    public void setY(int y) { PeakY = y; }

    public boolean IsEmpty()
    {
        return isEmpty;
    }
    public void setEmpty(boolean b)
    {
        isEmpty = b;
    }

    public boolean IsShown()
    {
        return isShown;
    }
    public void setShown(boolean b)
    {
        isShown = b;
    }

    public int getRank()
    {
        return card.getRank();
    }

    public int getSuit()
    {
        return card.getSuit();
    }
}
