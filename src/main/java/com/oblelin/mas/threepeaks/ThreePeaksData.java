/*
 * Converts a Three Peaks layout between live objects and semicolon-separated text, in either
 * direction. One constructor parses saved strings into lists of Peak and Card; the other turns
 * those lists into strings where every id or "t"/"f" flag ends with ";". Each constructor fills
 * only its own side: strings stay empty after parsing, and the lists stay null after encoding.
 */
package com.oblelin.mas.threepeaks;

import java.util.ArrayList;
import java.util.List;

public class ThreePeaksData {

    private String peaksId;
    private String peaksEmpty;

    private String peaksShown;
    private String pileId;
    private String discardId;

    private List<Peak> mPeak;
    private List<Card> mPile;
    private List<Card> mDiscard;

    public ThreePeaksData(String strPeaksId, String strPeaksEmpty, String strPeaksShown, String strPileId, String strDiscardPile, int topY, int screenWidth, int cardWidth, int cardHeight)
    {
        peaksId = "";
        peaksEmpty = "";
        peaksShown = "";
        pileId = "";
        discardId = "";
        mPeak = new ArrayList<Peak>();
        mPile = new ArrayList<Card>();
        mDiscard = new ArrayList<Card>();

        // Entry i of the three peak strings describes the same peak, which is built at position i;
        // the loop reads 28 entries from each. String.split drops trailing empty pieces, so "4;9;"
        // gives two ids.
        String[] tempPeaksId = strPeaksId.split(";");
        String[] tempPeaksEmpty = strPeaksEmpty.split(";");
        String[] tempPeaksShown = strPeaksShown.split(";");
        for (int i = 0; i < 28; i++) {

            int tempId = Integer.parseInt(tempPeaksId[i]);
            Card tempCard = new Card(tempId);
            Peak tempPeak = new Peak(tempCard, i, topY, screenWidth, cardWidth, cardHeight);
            // Only the exact text "t" means true; any other value counts as false.
            if (tempPeaksEmpty[i].equals("t"))
            {
                tempPeak.setEmpty(true);
            }
            else
            {
                tempPeak.setEmpty(false);
            }

            if (tempPeaksShown[i].equals("t"))
            {
                tempPeak.setShown(true);
            }
            else
            {
                tempPeak.setShown(false);
            }
            mPeak.add(tempPeak);
        }
        String[] tempPileId = strPileId.split(";");
        for (int i = 0; i < tempPileId.length; i++) {
            // Skips empty pieces, so an empty pile string, which splits into one empty piece,
            // yields an empty pile.
            if (!tempPileId[i].equals(""))
            {
                int tempId = Integer.parseInt(tempPileId[i]);
                mPile.add(new Card(tempId));
            }
        }
        String[] tempDiscardId = strDiscardPile.split(";");
        for (int i = 0; i < tempDiscardId.length; i++) {
            int tempId = Integer.parseInt(tempDiscardId[i]);
            mDiscard.add(new Card(tempId));
        }
    }

    /**
     * Peak order is kept, so the string written for peak i is read back as peak i by the other
     * constructor.
     */
    public ThreePeaksData(List<Peak> peaks,  List<Card> pile, List<Card> discard)
    {
        peaksId = "";
        peaksEmpty = "";
        peaksShown = "";
        pileId = "";
        discardId = "";

        for (int i = 0; i < peaks.size(); i++) {
            // Save the IDs so we can recreate the cards
            peaksId = peaksId + peaks.get(i).getId() + ";";
            if (peaks.get(i).IsShown())
            {
                peaksShown = peaksShown + "t;";
            }
            else
            {
                peaksShown = peaksShown + "f;";
            }

            if (peaks.get(i).IsEmpty())
            {
                peaksEmpty = peaksEmpty + "t;";
            }
            else
            {
                peaksEmpty = peaksEmpty + "f;";
            }
        }
        for (int i = 0; i < pile.size(); i++) {
            pileId = pileId + pile.get(i).getId() + ";";
        }
        for (int i = 0; i < discard.size(); i++) {
            discardId = discardId + discard.get(i).getId() + ";";
        }
    }

    public String getPeaksId()
    {
        return peaksId;
    }
    public String getPeaksEmpty()
    {
        return peaksEmpty;
    }
    public String getPeaksShown()
    {
        return peaksShown;
    }
    public String getPileId()
    {
        return pileId;
    }
    public String getDiscardId()
    {
        return discardId;
    }

    /**
     * Filled only by the string constructor.
     */
    public List<Peak> getPeaks()
    {
        return mPeak;
    }

    public List<Card> getPile()
    {
        return mPile;
    }
    public List<Card> getDiscard()
    {
        return mDiscard;
    }
}
