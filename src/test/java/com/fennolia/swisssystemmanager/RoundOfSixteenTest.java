/*
 * Plays a two-round, three-team tournament to its end and checks the round-of-sixteen list: its
 * order, each team's stats dialog, and that a later rename shows up in the list, in the stats and
 * in the opponents' results.
 */
package com.fennolia.swisssystemmanager;

import static com.fennolia.swisssystemmanager.Screens.assertOpens;
import static com.fennolia.swisssystemmanager.Screens.dialog;
import static com.fennolia.swisssystemmanager.Screens.message;
import static com.fennolia.swisssystemmanager.Screens.newTournament;
import static com.fennolia.swisssystemmanager.Screens.play;
import static com.fennolia.swisssystemmanager.Screens.rename;
import static com.fennolia.swisssystemmanager.Screens.tap;
import static com.fennolia.swisssystemmanager.Screens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The round-of-sixteen list after the last chosen round. */
@RunWith(RobolectricTestRunner.class)
public class RoundOfSixteenTest {

    @Test
    public void listsTheTopTeamsWithTheirStats() {
        newTournament("2", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");
        play(RoundOne.class);
        play(RoundTwo.class);
        RoundOfSixteen screen = Robolectric.setupActivity(RoundOfSixteen.class);

        ListAdapter rows = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
        // With fewer than sixteen teams, all three are listed. Eve and Fay and Cid and Dee both
        // have 1 and 916, and Eve and Fay come first on cumulative score, 2 against 1.
        assertEquals(3, rows.getCount());
        assertEquals("1) Ann and Bob", rows.getItem(0));
        assertEquals("2) Eve and Fay", rows.getItem(1));
        assertEquals("3) Cid and Dee", rows.getItem(2));

        AlertDialog stats = tap(screen, "2) Eve and Fay");
        assertEquals("2) Eve and Fay", title(stats));
        // 916 is 500 for the bye plus 416 for 15 of 36 points. The cumulative score is 1 plus 1,
        // giving 2. The opponents' scores are the bye's 0 plus Ann and Bob's 2.
        assertEquals("Score: 1/2\nTiebreak #1: 916\nTiebreak #2: 2\nTiebreak #3: 2\n"
                + "Round One: \t\tBYE\nRound Two: \t\tLost to Ann and Bob\n"
                + "Round Three: \tNot played\nRound Four: \tNot played", message(stats));
        assertOpens(screen, R.id.button, MainActivity.class);

        // A team renamed afterwards is listed, found and named by its opponents under the new name.
        rename("Cid and Dee", "Zoe", "Yan");
        // The screen is opened again so the list is rebuilt from the renamed files.
        screen = Robolectric.setupActivity(RoundOfSixteen.class);
        assertEquals("3) Zoe and Yan", title(tap(screen, "3) Zoe and Yan")));
        // The same 916 comes from the other order, 416 then 500. The cumulative score is 0 plus 1,
        // giving 1.
        assertEquals("Score: 1/2\nTiebreak #1: 916\nTiebreak #2: 1\nTiebreak #3: 2\n"
                + "Round One: \t\tLost to Ann and Bob\nRound Two: \t\tBYE\n"
                + "Round Three: \tNot played\nRound Four: \tNot played", message(dialog()));
        assertTrue(message(tap(screen, "1) Ann and Bob")).contains("Round One: \t\tWon against Zoe and Yan\n"));
        assertEquals("Ann and Bob won against Zoe and Yan",
                message(tap(Robolectric.setupActivity(RoundOne.class), "1) Ann and Bob -vs- Zoe and Yan")));
    }
}
