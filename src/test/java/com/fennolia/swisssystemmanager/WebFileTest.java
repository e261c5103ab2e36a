/*
 * Starts the host script from stubs in its own Java process on a fresh temporary folder and waits
 * until it accepts connections. It then checks that WebFile's write, append, read and clear
 * round-trip through the host. The host is stopped after each test.
 */
package com.fennolia.swisssystemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** WebFile against the tournament host's replacement in stubs/, on 127.0.0.1:80. */
@RunWith(RobolectricTestRunner.class)
public class WebFileTest {

    private Process host;

    @Before
    public void startHost() throws Exception {
        File folder = Files.createTempDirectory("tournament-host").toFile();
        host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TournamentHost.java", folder.getPath())
                .inheritIO().start();
        // Polls every 100 ms and gives up after 300 tries, about 30 seconds, or as soon as the
        // process has exited.
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 80)) {
                break;
            } catch (Exception notYet) {
                assertTrue("the tournament host did not start", tries < 300 && host.isAlive());
                Thread.sleep(100);
            }
        }
        // Each AsyncTask runs to its end before write, append or clear returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopHost() {
        // The host is stopped each time so the next test's host can take the port again.
        host.destroy();
    }

    @Test
    public void writesAppendsReadsAndClearsAFile() {
        WebFile web = new WebFile();
        web.write("standings.txt", "Ann and Bob 2");
        // The ampersand checks that the text arrives as one query value, since the host splits its
        // query on &.
        web.append("standings.txt", "Cid & Dee 1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Ann and Bob 2", "Cid & Dee 1"), web.read("standings.txt"));

        web.clear("standings.txt");
        shadowOf(Looper.getMainLooper()).idle();
        // Clear deletes the file, so reading it afterwards yields no lines.
        assertTrue(web.read("standings.txt").isEmpty());
    }
}
