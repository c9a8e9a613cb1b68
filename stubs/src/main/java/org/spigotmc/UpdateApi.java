package org.spigotmc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Spigot's legacy update API (/legacy/update.php?resource=ID): a small HTTP server on
 * loopback that answers each resource id it was started with by that version, and any other id
 * as invalid. Run it with: PORT ID=VERSION...
 */
public class UpdateApi {
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
		System.out.println("Update API on http://localhost:" + server.getAddress().getPort() + "/legacy/update.php");
	}

	/** Starts it; port 0 takes a free port. */
	public static HttpServer start(int port, String... versions) throws IOException {
		final Map<String, String> latest = new HashMap<String, String>();
		for (String version : versions) {
			latest.put(version.split("=", 2)[0], version.split("=", 2)[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/legacy/update.php", exchange -> {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			String id = query.replaceFirst("^(.*&)?resource=([^&]*).*$", "$2");
			String answer = latest.containsKey(id) ? latest.get(id) : "Invalid resource";
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
