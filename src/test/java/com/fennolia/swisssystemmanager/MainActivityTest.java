/*
 * Drives the home screen through the start prompt on a fresh install and the round buttons that
 * follow roundnumber.txt and number_of_rounds.txt. It also covers the set-up dialogs, which refuse
 * bad answers, and checks that every screen stops its periodic refresh once destroyed. The helpers
 * in Screens press dialog buttons and idle the main looper, so each follow-up dialog is open
 * before the next step.
 */
package com.fennolia.swisssystemmanager;

import static com.fennolia.swisssystemmanager.Screens.assertOpens;
import static com.fennolia.swisssystemmanager.Screens.dialog;
import static com.fennolia.swisssystemmanager.Screens.press;
import static com.fennolia.swisssystemmanager.Screens.title;
import static com.fennolia.swisssystemmanager.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallAsksToStartATournament() {
        // Nothing is stored yet, so opening the home screen prompts at once.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(dialog().isShowing());
        assertEquals("Start Tournament?", title(dialog()));
    }

    @Test
    public void closedScreensStopRefreshing() {
        // Each screen is created and destroyed straight away. A second of looper time must then
        // leave no task queued, which shows that no destroyed screen keeps reposting a refresh.
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, RoundOne.class, RoundTwo.class,
                RoundThree.class, RoundFour.class, RoundOfSixteen.class, PlayerList.class)) {
            Robolectric.buildActivity(screen).setup().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void roundButtonsFollowTheRoundNumber() {
        Files file = Screens.files();
        file.write("title.txt", "Club Night");
        file.write("roundnumber.txt", "1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Club Night", activity.title.getText().toString());
        assertEquals(View.VISIBLE, activity.round1.getVisibility());
        assertEquals(View.GONE, activity.round2.getVisibility());

        // The file changes under the running screen. Half a second of looper time is enough for
        // the refresh to show round two's button, while the later rounds stay hidden.
        file.write("roundnumber.txt", "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.round1.getVisibility());
        assertEquals(View.VISIBLE, activity.round2.getVisibility());
        assertEquals(View.GONE, activity.round3.getVisibility());
        assertEquals(View.GONE, activity.round4.getVisibility());
        assertEquals(View.GONE, activity.roundOfSixteen.getVisibility());

        assertOpens(activity, R.id.round2, RoundTwo.class);
        assertOpens(activity, R.id.listOfPlayers, PlayerList.class);
    }

    @Test
    public void afterTheLastRoundOnlyTheChosenRoundsShow() {
        // A round number of 5 comes after the last round. With two rounds chosen, only the buttons
        // up to round two show, plus the round-of-sixteen button.
        Screens.files().write("number_of_rounds.txt", "2");
        Screens.files().write("roundnumber.txt", "5");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.round2.getVisibility());
        assertEquals(View.GONE, activity.round3.getVisibility());
        assertEquals(View.GONE, activity.round4.getVisibility());
        assertEquals(View.VISIBLE, activity.roundOfSixteen.getVisibility());

        assertOpens(activity, R.id.roundOfSixteen, RoundOfSixteen.class);
    }

    @Test
    public void startNewTournamentClearsTheLastOneAndPairsRoundOne() {
        Files file = Screens.files();
        // A half-finished earlier tournament, at round three with a round-two pairing, which
        // starting again must wipe.
        file.write("roundnumber.txt", "3");
        file.write("round_two.txt", "Old and Team - BYE");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.startTournament.performClick();
        // Idling lets the start dialog open before setUp answers it.
        Screens.idle();
        Screens.setUp("2", "Ann", "Bob", "Cid", "Dee", "Eve", "Fay");

        // Six players make three teams in entry order. The first two teams meet and the odd third
        // team gets the bye.
        assertEquals(Arrays.asList("Ann and Bob -vs- Cid and Dee", "Eve and Fay - BYE"), file.read("round_one.txt"));
        assertEquals(Arrays.asList("1"), file.read("roundnumber.txt"));
        assertEquals(Arrays.asList("2"), file.read("number_of_rounds.txt"));
        assertTrue(file.isEmpty("round_two.txt"));
        assertEquals("Club Night", home.title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, home.round1.getVisibility());
        assertEquals(View.GONE, home.round2.getVisibility());
        assertEquals(View.GONE, home.round3.getVisibility());
    }

    @Test
    public void setUpAsksAgainAfterAMistake() {
        Robolectric.setupActivity(MainActivity.class);
        press(AlertDialog.BUTTON_POSITIVE);
        // An empty name is refused: pressing OK brings up a new dialog that asks the same
        // question.
        AlertDialog askName = dialog();
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(askName, dialog());
        assertEquals("What is the name of the Tournament?", title(dialog()));

        type(R.id.name, "Club Night");
        press(AlertDialog.BUTTON_POSITIVE);
        // Five rounds are refused, the question repeats and nothing is written to
        // number_of_rounds.txt.
        type(R.id.editText, "5");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("How many rounds would you like to calculate?", title(dialog()));
        assertTrue(Screens.files().isEmpty("number_of_rounds.txt"));

        type(R.id.editText, "4");
        press(AlertDialog.BUTTON_POSITIVE);
        // One name alone does not make a team, so Add Team opens again.
        type(R.id.firstPlayer, "Ann");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Add Team", title(dialog()));
        type(R.id.firstPlayer, "Ann");
        type(R.id.secondPlayer, "Bob");
        // Finish still adds the team when both names are filled. The second negative press
        // declines the shuffle, and the lone team gets round one's bye.
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("Ann and Bob"), Screens.files().read("goodnames.txt"));
        assertEquals(Collections.singletonList("Ann and Bob - BYE"), Screens.files().read("round_one.txt"));
    }
}
