/*
 * Checks Swiss pairing directly through Tournament.getPairings, and round progression through
 * whole tournaments set up on the screens. The teams helper builds lettered teams with chosen
 * scores in the order given, so each pairing test controls its score groups.
 */
package com.fennolia.swisssystemmanager;

import static com.fennolia.swisssystemmanager.Screens.newTournament;
import static com.fennolia.swisssystemmanager.Screens.play;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Swiss pairing and round progression. */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

    private final Files file = Screens.files();
    private final Tournament tournament = new Tournament(RuntimeEnvironment.getApplication());

    @Test
    public void theLastRoundsByeIsScoredBeforeTheRoundOfSixteen() {
        // With one round, finishing round one ends the tournament. Eve and Fay's bye is counted
        // before the rankings are made, and that point puts them above Cid and Dee.
        newTournament("1", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");
        play(RoundOne.class);

        assertEquals(Arrays.asList("1", "0", "1"), file.read("score.txt"));
        assertEquals(Arrays.asList("1", "1", "1"), file.read("rounds_played.txt"));
        assertEquals(Arrays.asList("583", "416", "500"), file.read("tiebreak3.txt"));
        List<String> standing = Arrays.asList("Ann and Bob", "Eve and Fay", "Cid and Dee");
        assertEquals(standing, file.read("rankings.txt"));
        assertEquals(standing, file.read("round_of_sixteen.txt"));
        assertEquals(Arrays.asList("5"), file.read("roundnumber.txt"));
    }

    @Test
    public void pairsTopHalfAgainstBottomHalfWithinScoreGroups() {
        // Score 1 holds four teams, so the top half, A and B, plays the bottom half, C and D. E
        // and F make up the group on 0.
        assertEquals(Arrays.asList("A -vs- C", "B -vs- D", "E -vs- F"), tournament.getPairings(teams(1, 1, 1, 1, 0, 0)));
        // An odd group passes its last team down; the last team of an odd field gets the bye.
        assertEquals(Arrays.asList("A -vs- B", "C -vs- D", "E - BYE"), tournament.getPairings(teams(2, 2, 2, 1, 0)));
    }

    @Test
    public void onlyTheTopSixteenReachTheRoundOfSixteen() {
        // Seventeen teams, one more than the round of sixteen holds.
        String[] players = new String[34];
        for (int i = 0; i < 17; i++) {
            players[2 * i] = "First" + i;
            players[2 * i + 1] = "Second" + i;
        }
        newTournament("1", players);
        tournament.startRoundOfSixteen();

        assertEquals(file.read("rankings.txt").subList(0, 16), file.read("round_of_sixteen.txt"));
        assertEquals(Arrays.asList("5"), file.read("roundnumber.txt"));
    }

    private static ArrayList<Team> teams(int... scores) {
        ArrayList<Team> teams = new ArrayList<>();
        for (int i = 0; i < scores.length; i++) {
            teams.add(new Team(String.valueOf((char) ('A' + i)), scores[i], 0, 0, 0));
        }
        return teams;
    }
}
