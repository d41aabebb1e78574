/*
 * Tests which dialog `ApplicationUtilities.checkForUpdates` shows, against a local update server
 * started by `startUpdateServer`. `check` starts a check, then polls the open windows on the EDT
 * for a showing JDialog that holds a JOptionPane. It answers that pane and returns its message, or
 * returns null if the check finished without showing one. Each test expects a message only when
 * the user asked for the check.
 */
package de.welribex.base.util;

import static de.welribex.base.TestSupport.find;
import static de.welribex.base.TestSupport.onEdt;
import static de.welribex.base.TestSupport.startUpdateServer;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.welribex.base.Starter;
import de.welribex.base.application.ApplicationContext;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * What the update check tells the user, against an update server that the test starts.
 */
class ApplicationUtilitiesTest {

    /**
     * Runs a check and returns the message of the dialog it showed, after closing it, or null when
     * it showed none; fails unless the Runnable ran.
     */
    private static String check(boolean userRequested) throws Exception {
        // The latch is counted down by the Runnable passed to the check, which is how the poll
        // learns that the check has ended.
        CountDownLatch finished = new CountDownLatch(1);
        ApplicationUtilities.checkForUpdates(new ApplicationContext<>(Starter.getApplication()), null, userRequested, finished::countDown);

        // The loop makes at most 150 rounds of 100 ms, about 15 seconds, and ends early once the
        // Runnable has run.
        for (int i = 0; i < 150 && finished.getCount() > 0; i++) {
            // A one-element array lets the EDT lambda hand back the pane, because a lambda cannot
            // assign a local variable.
            JOptionPane[] shown = new JOptionPane[1];
            onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        shown[0] = find((JDialog) window, JOptionPane.class, p -> true);
                    }
                }
            });
            if (shown[0] != null) {
                String message = shown[0].getMessage().toString();
                // Setting a value on the pane closes its dialog, which lets the check go on to run
                // the Runnable.
                onEdt(() -> shown[0].setValue(0));
                assertTrue(finished.await(10, TimeUnit.SECONDS));
                return message;
            }
            Thread.sleep(100);
        }
        // No dialog appeared, so the check must already have finished; a zero wait fails the test
        // otherwise.
        assertTrue(finished.await(0, TimeUnit.SECONDS));
        return null;
    }

    @Test
    void tellsOfNoNewerVersionOnlyWhenAsked() throws Exception {
        // The server reports the application's own version, so nothing newer is available.
        HttpServer server = startUpdateServer(Starter.getApplication().getVersion());
        try {
            assertTrue(check(true).contains("newest version"));
            assertNull(check(false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void tellsOfAFailureOnlyWhenAsked() throws Exception {
        HttpServer server = startUpdateServer("not a version");
        // The server is stopped at once, so the check cannot reach it and takes the failure path.
        server.stop(0);
        assertTrue(check(true).contains("could not be asked"));
        assertNull(check(false));
    }
}
