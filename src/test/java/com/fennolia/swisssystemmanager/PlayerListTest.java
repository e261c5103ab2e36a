/*
 * Plays one match of a five-team tournament, then checks a team's stats dialog on the player list.
 * It also checks that renaming a team rewrites the name in the names file, the opponents file and
 * the pairing text, while results and bye points stay with the team.
 */
package com.fennolia.swisssystemmanager;

import static com.fennolia.swisssystemmanager.Screens.assertOpens;
import static com.fennolia.swisssystemmanager.Screens.message;
import static com.fennolia.swisssystemmanager.Screens.newTournament;
import static com.fennolia.swisssystemmanager.Screens.record;
import static com.fennolia.swisssystemmanager.Screens.rename;
import static com.fennolia.swisssystemmanager.Screens.tap;
import static com.fennolia.swisssystemmanager.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player list, each team's stats, and renaming a team. */
@RunWith(RobolectricTestRunner.class)
public class PlayerListTest {

    private final Files file = Screens.files();

    @Test
    public void showsStatsAndRenamesATeamEverywhere() {
        newTournament("2", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jo");
        RoundOne round = Robolectric.setupActivity(RoundOne.class);
        // All five teams are on 0, so Ann and Bob meet the third team, Eve and Fay, and Ivy and Jo
        // get the bye.
        record(round, "1) Ann and Bob -vs- Eve and Fay", "21", "15");
        PlayerList players = Robolectric.setupActivity(PlayerList.class);

        AlertDialog stats = tap(players, "1) Ann and Bob");
        assertEquals("1) Ann and Bob", title(stats));
        // Tiebreak #1 shows the value kept in tiebreak3.txt, 583 for winning 21 of 36 points.
        // Tiebreak #2 is the cumulative score, 1. Tiebreak #3 is the opponents' score, Eve and
        // Fay's 0.
        assertEquals("Score: 1/1\nTiebreak #1: 583\nTiebreak #2: 1\nTiebreak #3: 0\n"
                + "Round One: \t\tWon against Eve and Fay\nRound Two: \t\tNot played\n"
                + "Round Three: \tNot played\nRound Four: \tNot played", message(stats));

        rename("Ann and Bob", "Ann", "Bea");
        assertEquals("Ann and Bea", file.read("goodnames.txt").get(0));
        // Index 2 belongs to Eve and Fay, the third team, whose opponent was Ann and Bob.
        assertEquals("Ann and Bea", file.read("round_one_opponents.txt").get(2));
        assertEquals("Ann and Bea -vs- Eve and Fay", file.read("round_one.txt").get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("1) Ann and Bea", ((ListView) players.findViewById(R.id.listview)).getItemAtPosition(0));
        // The renamed match is still recorded.
        assertEquals("Ann and Bea won against Eve and Fay", message(tap(round, "1) Ann and Bea -vs- Eve and Fay")));

        rename("Ivy and Jo", "Ivy", "Kim");
        // Finishing round one's second match starts round two. The renamed bye team at index 4
        // keeps its bye point.
        record(round, "2) Cid and Dee -vs- Gus and Hal", "21", "15");
        assertEquals(Arrays.asList("2"), file.read("roundnumber.txt"));
        assertEquals("Ivy and Kim", file.read("goodnames.txt").get(4));
        assertEquals("1", file.read("score.txt").get(4));
        assertOpens(players, R.id.button, MainActivity.class);
    }
}
