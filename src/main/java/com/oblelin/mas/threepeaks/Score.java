/*
 * Immutable holder that pairs a score category's numeric id with its display name and the server
 * file name used to request its rankings.
 */
package com.oblelin.mas.threepeaks;

public class Score {
    private int scoreID = 0;
    private String scoreName = null;
    private String phpName = null;

    public Score(int id, String name, String php){
        this.scoreID = id;
        this.scoreName = name;
        this.phpName = php;
    }

    public int GetScoreID(){
        return scoreID;
    }

    public String getScoreName(){
        return scoreName;
    }

    public String GetPHPFileName(){return phpName;}
}
