/*
 * Holds one team's name, score and three tie-break values, and orders teams best first for
 * sorting.
 */
package com.fennolia.swisssystemmanager;

public class Team implements Comparable<Team> {
    public String name;
    public int score;
    public int tiebreak1;
    public int tiebreak2;
    public int tiebreak3;

    //name, current score, tiebreak1, tiebreak2, tiebreak3
    public Team(String name, int score, int tiebreak1, int tiebreak2, int tiebreak3) {
        this.name = name;
        this.score = score;
        this.tiebreak1 = tiebreak1;
        this.tiebreak2 = tiebreak2;
        this.tiebreak3 = tiebreak3;
    }

    public int getScore() {
        return score;
    }

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTiebreakOne() {return tiebreak1;}

    public int getTiebreakTwo() {return tiebreak2;}

    public int getTiebreakThree() {return tiebreak3;}

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by score, then tiebreak3, then tiebreak2, then tiebreak1, with higher values first,
     * so an ascending sort lists the best team first. With both scores at 4, a tiebreak3 of 600
     * against 400 gives -1.
     */
    @Override
    public int compareTo(Team o) {
        if(this == o) {
            return 0;
        } else {
            // Starting at -1 covers every case where this team is higher at the first differing
            // value, and only ties on all four fields reach 0.
            int ans = -1;
            if(score < o.score) {
                ans = 1;
            } else if (score == o.score) {
                if(tiebreak3 < o.tiebreak3) {
                    ans = 1;
                } else if (tiebreak3 == o.tiebreak3) {
                    if (tiebreak2 < o.tiebreak2) {
                        ans = 1;
                    } else if (tiebreak2 == o.tiebreak2) {
                        if (tiebreak1 < o.tiebreak1) {
                            ans = 1;
                        } else if (tiebreak1 == o.tiebreak1) {
                            ans = 0;
                        }
                    }
                }
            }
            return ans;
        }
    }
}
