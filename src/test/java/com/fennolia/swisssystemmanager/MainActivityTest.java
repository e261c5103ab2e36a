package com.fennolia.swisssystemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallAsksToStartATournament() {
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Start Tournament?", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void roundButtonsFollowTheRoundNumber() {
        Files file = new Files(RuntimeEnvironment.getApplication());
        file.write("title.txt", "Club Night");
        file.write("roundnumber.txt", "1");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Club Night", activity.title.getText().toString());
        assertEquals(View.VISIBLE, activity.round1.getVisibility());
        assertEquals(View.GONE, activity.round2.getVisibility());

        file.write("roundnumber.txt", "2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.round1.getVisibility());
        assertEquals(View.VISIBLE, activity.round2.getVisibility());
        assertEquals(View.GONE, activity.round3.getVisibility());
        assertEquals(View.GONE, activity.round4.getVisibility());
        assertEquals(View.GONE, activity.roundOfSixteen.getVisibility());
    }
}
