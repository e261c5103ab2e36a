/*
 * Checks how Files ranks teams and validates integers. Each per-team file holds one line per team,
 * in the same team order, and updateHistory rebuilds tiebreak1.txt and rankings.txt from those
 * files.
 */
package com.fennolia.swisssystemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Standings and tiebreaks. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private final Files file = Screens.files();

    @Test
    public void ranksByScoreThenPointsShareThenCumulativeScoreThenOpponentsScores() {
        write("goodnames.txt", "U", "T", "S", "R", "Q", "P");
        write("score.txt", "0", "1", "1", "1", "1", "2");
        write("tiebreak3.txt", "0", "500", "500", "500", "900", "0");
        write("tiebreak2.txt", "0", "2", "2", "3", "0", "0");
        write("tiebreak1.txt", "0", "0", "0", "0", "0", "0");
        write("roundnumber.txt", "1");
        write("round_one_opponents.txt", "T", "U", "P", "|||", "BYE", "S");
        // Round two is not reached yet, so its opponents count for nothing.
        write("round_two_opponents.txt", "P", "P", "P", "P", "P", "P");

        // Only round one counts. S met P, who has a score of 2, so S's tiebreak1 is 2. R's unknown
        // opponent and Q's bye add 0. P leads on score. Among the teams on 1, Q's 900 comes first,
        // then R's tiebreak2 of 3, then S's recomputed tiebreak1 of 2 over T's 0.
        file.updateHistory();

        assertEquals(Arrays.asList("1", "0", "2", "0", "0", "1"), file.read("tiebreak1.txt"));
        assertEquals(Arrays.asList("P", "Q", "R", "S", "T", "U"), file.read("rankings.txt"));
    }

    @Test
    public void isIntegerTakesOnlyAnOptionalMinusAndDigits() {
        assertTrue(file.isInteger("21"));
        assertTrue(file.isInteger("-3"));
        assertFalse(file.isInteger(null));
        assertFalse(file.isInteger(""));
        assertFalse(file.isInteger("-"));
        assertFalse(file.isInteger("2a"));
        assertFalse(file.isInteger(" 2"));
    }

    private void write(String name, String... lines) {
        // The lines are joined with line breaks so that read returns each argument as one list
        // entry.
        file.write(name, String.join("\n", lines));
    }
}
