/*
 * A plain stand-in for the network's gateway and the update server, so that the app can be tried on this
 * machine; it is not the real service and checks no password.
 *
 *   java stubs/GatewayStub.java [folder]     (from the project's root)
 *
 * It listens on 127.0.0.1:3080. /cgi/client_check answers mymethod=login with "auth_ok," and a greeting
 * when un is a line of stubs/accounts.txt, else with an error text, and mymethod=logoff with a goodbye,
 * in gb2312 and in the language the request asks for (0 English, 1 Chinese). Any other path is served as
 * a file from the folder (the current one by default); a request for http://host/path through it as the
 * JVM's HTTP proxy gets folder/path too.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayStub {
	/** the queries of the client_check requests served, oldest first */
	public static final List<String> checks = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "."));
		System.out.println("gateway stand-in on 127.0.0.1:3080");
	}

	public static HttpServer start(Path folder) throws IOException {
		List<String> accounts = Files.readAllLines(Paths.get("stubs/accounts.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3080), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/cgi/client_check")) {
				Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
				checks.add(exchange.getRequestURI().getRawQuery());
				boolean english = "0".equals(query.get("language"));
				String un = query.getOrDefault("un", "");
				String answer;
				if ("logoff".equals(query.get("mymethod")))
					answer = (english ? "Goodbye, " : "再见, ") + un;
				else if (accounts.contains(un))
					answer = "auth_ok," + (english ? "Welcome, " : "欢迎您, ") + un;
				else
					answer = (english ? "No such user: " : "用户不存在: ") + un;
				send(exchange, 200, answer.getBytes("GB2312"));
			} else {
				Path file = folder.resolve(path.substring(1));
				if (Files.isRegularFile(file))
					send(exchange, 200, Files.readAllBytes(file));
				else
					send(exchange, 404, "not found".getBytes(StandardCharsets.US_ASCII));
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=gb2312");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
