package com.fennolia.swisssystemmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app's screens and dialogs as a user does, for the tests. */
final class Screens {

    static Files files() {
        return new Files(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void type(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Answers the start dialog, already open, with Yes, then names the tournament, sets the
     * rounds, adds each pair of players as a team, presses Finish and declines the shuffle.
     */
    static void setUp(String rounds, String... players) {
        press(AlertDialog.BUTTON_POSITIVE);
        type(R.id.name, "Club Night");
        press(AlertDialog.BUTTON_POSITIVE);
        type(R.id.editText, rounds);
        press(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < players.length; i += 2) {
            type(R.id.firstPlayer, players[i]);
            type(R.id.secondPlayer, players[i + 1]);
            press(AlertDialog.BUTTON_POSITIVE);
        }
        press(AlertDialog.BUTTON_NEGATIVE);
        press(AlertDialog.BUTTON_NEGATIVE);
    }

    /** Sets up a tournament on a freshly installed app's home screen. */
    static MainActivity newTournament(String rounds, String... players) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        setUp(rounds, players);
        return home;
    }

    static AlertDialog tap(Activity screen, String row) {
        ListView list = screen.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (((String) rows.getItem(i)).contains(row)) {
                list.performItemClick(null, i, i);
                idle();
                return dialog();
            }
        }
        throw new AssertionError("no row with " + row);
    }

    static void record(Activity screen, String row, String first, String second) {
        tap(screen, row);
        type(R.id.teamOne, first);
        type(R.id.teamTwo, second);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Renames a team on the Player List to "first and second". */
    static void rename(String team, String first, String second) {
        tap(Robolectric.setupActivity(PlayerList.class), team);
        press(AlertDialog.BUTTON_POSITIVE);
        type(R.id.firstPlayer, first);
        type(R.id.secondPlayer, second);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Opens a round's screen and records its first match, 21 to 15. */
    static void play(Class<? extends Activity> round) {
        record(Robolectric.setupActivity(round), " -vs- ", "21", "15");
    }

    /** Pressing the button on the screen opens the given screen. */
    static void assertOpens(Activity screen, int button, Class<? extends Activity> next) {
        screen.findViewById(button).performClick();
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
