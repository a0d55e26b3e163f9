/*
 * A plain stand-in for the network's gateway and the update server, so that the app can be tried on this
 * machine; it is not the real service and checks no password.
 *
 *   java stubs/GatewayStub.java [folder]     (from the project's root)
 *
 * The gateway listens on 127.0.0.1:3080. /cgi/client_check answers mymethod=login with "auth_ok," and a
 * greeting when un is a line of stubs/accounts.txt, else with an error text, and mymethod=logoff with a
 * goodbye, in gb2312 and in the language the request asks for (0 English, 1 Chinese).
 * The update server answers https://www.updates.example/path with folder/path (the current folder by
 * default) through 127.0.0.1:3443 as the JVM's HTTPS proxy. Its key and certificate are made anew by
 * keytool at each start; whoever checks the update trusts `keys`.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GatewayStub {
	/** the queries of the client_check requests served, oldest first */
	public static final List<String> checks = Collections.synchronizedList(new ArrayList<String>());

	/** the update server's host name, and its key and certificate */
	public static final String UPDATE_HOST = "www.updates.example";
	public static KeyStore keys;

	public static void main(String[] args) throws Exception {
		start(Paths.get(args.length > 0 ? args[0] : "."));
		System.out.println("gateway stand-in on 127.0.0.1:3080, update server through the HTTPS proxy 127.0.0.1:3443");
	}

	public static HttpServer start(Path folder) throws Exception {
		List<String> accounts = Files.readAllLines(Paths.get("stubs/accounts.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3080), 0);
		server.createContext("/cgi/client_check", exchange -> {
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
		});
		server.start();

		HttpsServer updates = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updates.setHttpsConfigurator(new HttpsConfigurator(tls()));
		updates.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
			if (Files.isRegularFile(file))
				send(exchange, 200, Files.readAllBytes(file));
			else
				send(exchange, 404, "not found".getBytes(StandardCharsets.US_ASCII));
		});
		updates.start();
		ServerSocket proxy = new ServerSocket(3443, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> tunnel(proxy, updates.getAddress().getPort())).start();
		return server;
	}

	/** the update server's TLS, with a key pair and a certificate for UPDATE_HOST made by keytool */
	private static SSLContext tls() throws Exception {
		Path store = Files.createTempDirectory("stub").resolve("keys.p12");
		char[] password = "changeit".toCharArray();
		new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keystore", store.toString(), "-storepass", new String(password), "-keyalg", "RSA",
				"-dname", "CN=" + UPDATE_HOST, "-ext", "SAN=dns:" + UPDATE_HOST).inheritIO().start().waitFor();
		keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	/** answers each CONNECT on proxy and then joins its client to the update server at port */
	private static void tunnel(ServerSocket proxy, int port) {
		while (true) {
			try {
				Socket client = proxy.accept();
				new Thread(() -> {
					try (Socket target = new Socket("127.0.0.1", port)) {
						InputStream in = client.getInputStream();
						StringBuilder header = new StringBuilder();
						// The request header is read only up to its blank line and then discarded.
						// The stub always replies 200 and joins the client to the local update
						// server, whatever the method or the host and port named in the request
						// line. A real HTTP CONNECT proxy instead tunnels to the host and port the
						// client asked for.
						for (int c; !header.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; )
							header.append((char) c);
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						new Thread(() -> {
							try {
								target.getInputStream().transferTo(client.getOutputStream());
								client.close();
							} catch (IOException e) {
							}
						}).start();
						in.transferTo(target.getOutputStream());
					} catch (IOException e) {
					}
				}).start();
			} catch (IOException e) {
				return;
			}
		}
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

	public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=gb2312");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
