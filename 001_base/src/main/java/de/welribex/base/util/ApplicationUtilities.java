package de.welribex.base.util;

import de.welribex.base.application.Application;
import de.welribex.base.application.ApplicationContext;
import de.welribex.base.constant.AppConstants;
import de.welribex.base.ui.dialog.JExtendedDialog;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import javax.swing.JOptionPane;

/**
 * Tasks of the application as a whole.
 */
public final class ApplicationUtilities {

    /**
     * How long the update server may take to answer.
     */
    private static final Duration UPDATE_SERVER_TIMEOUT = Duration.ofSeconds(10);

    /**
     * Hides the constructor.
     */
    private ApplicationUtilities() {
    }

    /**
     * Gets the plugin directory: the one that the system property
     * {@link AppConstants#PLUGIN_DIRECTORY_PROPERTY} names, or else
     * {@link AppConstants#DEFAULT_PLUGIN_DIRECTORY} in the user's home directory.
     * 
     * @return the plugin directory.
     */
    public static Path getPluginDirectory() {
        return Paths.get(System.getProperty(AppConstants.PLUGIN_DIRECTORY_PROPERTY,
                System.getProperty("user.home") + File.separator + AppConstants.DEFAULT_PLUGIN_DIRECTORY));
    }

    /**
     * Asks the update server in the background for the newest version of the application and tells
     * the user in a dialog when it is newer than the running one.
     * 
     * @param applicationContext the application context.
     * @param parent the component to show the dialog over.
     * @param userRequested <code>true</code> when the user asked for the check; the user is then
     *            also told when there is no newer version or when the server could not be asked.
     * @param finishedRunnable run on the event dispatch thread once the check and its dialog are
     *            done, may be <code>null</code>.
     */
    public static void checkForUpdates(ApplicationContext<?> applicationContext, Component parent, boolean userRequested,
            Runnable finishedRunnable) {
        Application application = applicationContext.getApplication();

        Thread updateThread = new Thread(() -> {
            String message = null;
            try {
                String newestVersion = requestNewestVersion();

                if (compareVersions(newestVersion, application.getVersion()) > 0) {
                    message = application.getLocalizedString("dialog.UpdateDialog.message.newVersionAvailable", newestVersion,
                            application.getVersion());
                } else if (userRequested) {
                    message = application.getLocalizedString("dialog.UpdateDialog.message.noNewVersion", application.getVersion());
                }
            } catch (IOException | InterruptedException | NumberFormatException e) {
                if (userRequested) {
                    message = application.getLocalizedString("dialog.UpdateDialog.message.checkFailed");
                }
            }

            final String finalMessage = message;
            EventQueue.invokeLater(() -> {
                if (finalMessage != null) {
                    new JExtendedDialog(application.getLocalizedString("dialog.UpdateDialog.title"), finalMessage,
                            JOptionPane.DEFAULT_OPTION).showDialog(parent);
                }

                if (finishedRunnable != null) {
                    finishedRunnable.run();
                }
            });
        }, "update check");

        // a running check does not keep the application from quitting
        updateThread.setDaemon(true);
        updateThread.start();
    }

    /**
     * Asks the update server for the newest version, which it answers as plain text.
     * 
     * @return the newest version.
     * @throws IOException when the server could not be asked or did not answer with a version.
     * @throws InterruptedException when the thread was interrupted while waiting.
     */
    private static String requestNewestVersion() throws IOException, InterruptedException {
        String serverUrl = System.getProperty(AppConstants.SERVER_URL_PROPERTY, AppConstants.SERVER_URL);
        HttpRequest request = HttpRequest.newBuilder(URI.create(serverUrl + "/version")).timeout(UPDATE_SERVER_TIMEOUT).build();

        HttpResponse<String> response = HttpClient.newBuilder().connectTimeout(UPDATE_SERVER_TIMEOUT).build().send(request,
                HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            throw new IOException("The update server answered " + response.statusCode());
        }

        return response.body().trim();
    }

    /**
     * Compares two versions of the form "1.2.3" part by part; a missing part counts as 0.
     * 
     * @param version1 the first version.
     * @param version2 the second version.
     * @return a negative number, zero or a positive number as the first version is older than, the
     *         same as or newer than the second.
     * @throws NumberFormatException when a part is not a number.
     */
    private static int compareVersions(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

            if (part1 != part2) {
                return Integer.compare(part1, part2);
            }
        }

        return 0;
    }
}
