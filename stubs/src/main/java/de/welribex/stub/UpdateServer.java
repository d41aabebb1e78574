package de.welribex.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the application's update server (AppConstants.SERVER_URL), which is not part of this
 * project: a small HTTP server on 127.0.0.1 that answers GET /version with the newest version that
 * it was started with, as plain text.
 *
 * <p>Usage: {@code UpdateServer <newest version> [port, default 8080]}; point the program at it with
 * {@code -Dserver.url=http://127.0.0.1:<port>}.
 */
public final class UpdateServer {

	private UpdateServer() {
	}

	/**
	 * Starts the server.
	 *
	 * @param args the newest version, then the port
	 * @throws IOException when the port cannot be opened
	 */
	public static void main(String[] args) throws IOException {
		final byte[] newestVersion = args[0].getBytes(StandardCharsets.UTF_8);
		final int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/version", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + args[0]);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, newestVersion.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(newestVersion);
			}
		});
		server.start();
		System.out.println("Update server on http://127.0.0.1:" + port + " answers " + args[0]);
	}
}
