/*
 * Walks each round screen of a three-team tournament. It checks the bye row's message, the refusal
 * of a non-number or a drawn score, and what recording the match writes: results, scores,
 * tiebreaks, the next round number and the next pairing. Each later test replays the earlier
 * rounds with play to reach its round; the first-listed team wins that first match 21 to 15.
 */
package com.fennolia.swisssystemmanager;

import static com.fennolia.swisssystemmanager.Screens.assertOpens;
import static com.fennolia.swisssystemmanager.Screens.dialog;
import static com.fennolia.swisssystemmanager.Screens.message;
import static com.fennolia.swisssystemmanager.Screens.newTournament;
import static com.fennolia.swisssystemmanager.Screens.play;
import static com.fennolia.swisssystemmanager.Screens.record;
import static com.fennolia.swisssystemmanager.Screens.tap;
import static com.fennolia.swisssystemmanager.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each round's screen, with three teams, so that every round has one match and a bye. */
@RunWith(RobolectricTestRunner.class)
public class RoundScreensTest {

    private final Files file = Screens.files();

    @Test
    public void roundOneRecordsTheMatchAndStartsRoundTwo() {
        newTournament("2", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");
        RoundOne screen = Robolectric.setupActivity(RoundOne.class);
        assertEquals("Eve and Fay have received a bye.", message(tap(screen, "2) Eve and Fay - BYE")));

        // A non-number and then a draw are both refused. No score moves and the round still has
        // one game left.
        record(screen, "1) Ann and Bob -vs- Cid and Dee", "21", "x");
        record(screen, "1) Ann and Bob -vs- Cid and Dee", "21", "21");
        assertEquals(Arrays.asList("0", "0", "0"), file.read("score.txt"));
        assertEquals(Arrays.asList("1"), file.read("remaining_games.txt"));

        assertEquals("Record Score", title(tap(screen, "1) Ann and Bob -vs- Cid and Dee")));
        record(screen, "1) Ann and Bob -vs- Cid and Dee", "21", "15");
        // Results are kept per team in entry order, and the bye team's line reads BYE.
        assertEquals(Arrays.asList("Won against Cid and Dee", "Lost to Ann and Bob", "BYE"), file.read("round_one_results.txt"));
        // Eve and Fay's bye counts as a point and as a round played. tiebreak3 holds 583 and 416
        // for 21 and 15 of 36 points, and 500 for the bye.
        assertEquals(Arrays.asList("1", "0", "1"), file.read("score.txt"));
        assertEquals(Arrays.asList("1", "1", "1"), file.read("rounds_played.txt"));
        assertEquals(Arrays.asList("1", "0", "1"), file.read("tiebreak2.txt"));
        assertEquals(Arrays.asList("583", "416", "500"), file.read("tiebreak3.txt"));
        assertEquals(Arrays.asList("2"), file.read("roundnumber.txt"));
        // Ann and Bob and Eve and Fay share the top score and meet. Cid and Dee, alone on 0, get
        // the bye.
        assertEquals(Arrays.asList("Ann and Bob -vs- Eve and Fay", "Cid and Dee - BYE"), file.read("round_two.txt"));

        assertEquals("Ann and Bob won against Cid and Dee", message(tap(screen, "1) Ann and Bob")));
        assertOpens(screen, R.id.button, MainActivity.class);
    }

    @Test
    public void roundTwoRecordsTheMatchAndStartsRoundThree() {
        newTournament("3", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");
        play(RoundOne.class);
        RoundTwo screen = Robolectric.setupActivity(RoundTwo.class);
        assertEquals("Cid and Dee have received a bye.", message(tap(screen, "2) Cid and Dee - BYE")));

        // The draw is refused and the scores stay as round one left them.
        record(screen, "1) Ann and Bob -vs- Eve and Fay", "21", "21");
        assertEquals(Arrays.asList("1", "0", "1"), file.read("score.txt"));
        record(screen, "1) Ann and Bob -vs- Eve and Fay", "15", "21");
        assertEquals(Arrays.asList("Lost to Eve and Fay", "BYE", "Won against Ann and Bob"), file.read("round_two_results.txt"));
        // Cid and Dee's bye and Eve and Fay's win each add a point.
        assertEquals(Arrays.asList("1", "1", "2"), file.read("score.txt"));
        assertEquals(Arrays.asList("3"), file.read("roundnumber.txt"));
        // Eve and Fay, alone on 2, are paired with Ann and Bob from the group on 1, which leaves
        // Cid and Dee the bye.
        assertEquals(Arrays.asList("Eve and Fay -vs- Ann and Bob", "Cid and Dee - BYE"), file.read("round_three.txt"));

        assertEquals("Ann and Bob lost to Eve and Fay", message(tap(screen, "1) Ann and Bob")));
        assertOpens(screen, R.id.button, MainActivity.class);
    }

    @Test
    public void roundThreeRecordsTheMatchAndStartsRoundFour() {
        newTournament("4", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");
        play(RoundOne.class);
        play(RoundTwo.class);
        RoundThree screen = Robolectric.setupActivity(RoundThree.class);
        assertEquals("Cid and Dee have received a bye.", message(tap(screen, "2) Cid and Dee - BYE")));

        record(screen, "1) Ann and Bob -vs- Eve and Fay", "21", "21");
        // After two plays Ann and Bob have won both matches, so the scores read 2, 1, 1, and the
        // draw changes nothing.
        assertEquals(Arrays.asList("2", "1", "1"), file.read("score.txt"));
        record(screen, "1) Ann and Bob -vs- Eve and Fay", "15", "21");
        assertEquals(Arrays.asList("Lost to Eve and Fay", "BYE", "Won against Ann and Bob"), file.read("round_three_results.txt"));
        assertEquals(Arrays.asList("4"), file.read("roundnumber.txt"));
        assertEquals(Arrays.asList("Ann and Bob -vs- Eve and Fay", "Cid and Dee - BYE"), file.read("round_four.txt"));

        assertEquals("Ann and Bob lost to Eve and Fay", message(tap(screen, "1) Ann and Bob")));
        assertOpens(screen, R.id.button, MainActivity.class);
    }

    @Test
    public void roundFourRecordsTheMatchAndListsTheRoundOfSixteen() {
        newTournament("4", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");
        play(RoundOne.class);
        play(RoundTwo.class);
        play(RoundThree.class);
        RoundFour screen = Robolectric.setupActivity(RoundFour.class);
        assertEquals("Eve and Fay have received a bye.", message(tap(screen, "2) Eve and Fay - BYE")));

        // Round four keeps its own remaining-games file, still at 1 after the refused draw.
        record(screen, "1) Ann and Bob -vs- Cid and Dee", "15", "15");
        assertEquals(Arrays.asList("1"), file.read("remaining_games4.txt"));
        record(screen, "1) Ann and Bob -vs- Cid and Dee", "21", "15");
        // Ann and Bob reach 4. Cid and Dee stay on 2, and Eve and Fay's bye lifts them to 2.
        assertEquals(Arrays.asList("4", "2", "2"), file.read("score.txt"));
        // Round 5 marks the end of the chosen rounds, and the round-of-sixteen list holds all
        // three teams, leader first.
        assertEquals(Arrays.asList("5"), file.read("roundnumber.txt"));
        assertEquals("Ann and Bob", file.read("round_of_sixteen.txt").get(0));
        assertEquals(3, file.read("round_of_sixteen.txt").size());

        assertEquals("Ann and Bob won against Cid and Dee", message(tap(screen, "1) Ann and Bob")));
        assertOpens(screen, R.id.button, MainActivity.class);
    }

    @Test
    public void theNoTeamsRowOpensNothing() {
        // With no players, every list screen shows a No teams row, and tapping it leaves the
        // latest dialog unchanged.
        newTournament("4");
        AlertDialog shown = dialog();
        for (Class<? extends Activity> screen : Arrays.asList(RoundOne.class, RoundTwo.class, RoundThree.class,
                RoundFour.class, RoundOfSixteen.class, PlayerList.class)) {
            assertSame(shown, tap(Robolectric.setupActivity(screen), "No teams"));
        }
    }
}
