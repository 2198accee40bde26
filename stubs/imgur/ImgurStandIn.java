/*
 * Stand-in for imgur, which can't be reached here: a loopback HTTP server that the app reaches as
 * the JVM's http proxy. It answers each URL with the file at its path under stubs/imgur/data, or
 * 404 when there is none.
 */
package imgur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ImgurStandIn {

	/**
	 * Starts the server on a free loopback port and points http.proxyHost and http.proxyPort at it.
	 */
	public static void start(final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(
				InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Only the path selects the file, so any host asking for the same path gets the
				// same file, unlike imgur.
				File file = new File(data, exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}
}
