package de.welribex.base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

/**
 * Helpers for tests that drive windows and dialogs under Xvfb and ask an update server.
 */
public final class TestSupport {

    /**
     * A piece of test code run on the event dispatch thread.
     */
    public interface EdtCode {
        void run() throws Exception;
    }

    private TestSupport() {
    }

    /**
     * Runs code on the event dispatch thread and waits for it.
     */
    public static void onEdt(EdtCode code) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                code.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * Finds the first component of a type below a container that matches a condition.
     */
    public static <T> T find(Container container, Class<T> type, Predicate<T> condition) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && condition.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, condition);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits up to 15 seconds for a showing dialog that holds a component of the type.
     */
    public static <T> T awaitInDialog(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            for (Window window : Window.getWindows()) {
                T found = window instanceof JDialog && window.isShowing() ? find((JDialog) window, type, c -> true) : null;
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with a " + type.getSimpleName() + " was shown");
    }

    /**
     * Starts an update server on 127.0.0.1 that answers GET /version with the version, and points
     * the application at it.
     */
    public static HttpServer startUpdateServer(String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version", exchange -> {
            byte[] answer = version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
