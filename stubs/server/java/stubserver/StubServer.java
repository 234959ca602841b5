// Stand-in for the app's back-end web service (AppServices.asmx, DriverServices.asmx) and Google's web
// APIs: plain HTTP on 127.0.0.1, any free port, state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the back-end operations and the Google map requests over plain HTTP on a loopback port
 * the system picks, with state held in memory. Start loads drivers.json and places.json from the
 * class path, and each request is routed by its path prefix to Backend or Maps, whose JSON answer
 * becomes the reply.
 */
public final class StubServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String SERVICE = "/api/AppServices.asmx/";
	private static final String DRIVER = "/api/DriverServices.asmx/";
	private static final String GOOGLE = "/maps/api";

	/** The fields of a form post or a query string; missing fields read as "". */
	static final class Form {
		private final Map<String, String> values = new HashMap<>();

		Form(String... encoded) {
			for (String text : encoded) {
				if (text == null)
					continue;
				for (String pair : text.split("&")) {
					if (pair.isEmpty())
						continue;
					int eq = pair.indexOf('=');
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
					String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					values.putIfAbsent(name, value);
				}
			}
		}

		String get(String name) {
			String v = values.get(name);
			return v == null ? "" : v.trim();
		}

		boolean has(String name) {
			return !get(name).isEmpty();
		}
	}

	private final HttpServer server;
	private final Backend backend;
	private final Maps maps;

	private StubServer(HttpServer server, Backend backend, Maps maps) {
		this.server = server;
		this.backend = backend;
		this.maps = maps;
	}

	/** Binds 127.0.0.1 on a free port and starts serving. */
	public static StubServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		StubServer stub = new StubServer(http, new Backend(load("drivers.json", Backend.Driver[].class)),
				new Maps(load("places.json", Maps.Place[].class)));
		http.createContext(SERVICE, stub::service);
		http.createContext(DRIVER, stub::driver);
		http.createContext(GOOGLE + "/", stub::google);
		http.start();
		return stub;
	}

	private static <T> List<T> load(String name, Class<T[]> type) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
			if (in == null)
				throw new IOException("stubserver/" + name + " is not on the class path");
			return Arrays.asList(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type));
		}
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The back-end base; the app appends the operation name. */
	public String serviceUrl() {
		return base() + SERVICE;
	}

	/** The Google web API base; the app appends "/place/…", "/distancematrix/…", "/directions/…". */
	public String googleUrl() {
		return base() + GOOGLE;
	}

	/** The driver app's service base (DriverAction). */
	public String driverUrl() {
		return base() + DRIVER;
	}

	/** The verification code last sent by SMS to that phone, or null. */
	public String lastVerificationCode(String phone) {
		return backend.lastVerificationCode(phone);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start();
		System.out.println("service: " + stub.serviceUrl());
		System.out.println("google:  " + stub.googleUrl());
		System.out.println("driver:  " + stub.driverUrl());
		// the server's own thread keeps the process running
	}

	private void service(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(SERVICE.length());
		answer(exchange, "POST", () -> backend.call(name, form(exchange)));
	}

	private void driver(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(DRIVER.length());
		answer(exchange, "POST", () -> "DriverAction".equals(name) ? backend.driverAction(form(exchange)) : null);
	}

	/**
	 * Google's web APIs answer over HTTPS and reject a request without a valid key parameter with
	 * REQUEST_DENIED; this stub serves plain HTTP and ignores any key.
	 */
	private void google(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(GOOGLE.length());
		answer(exchange, "GET", () -> {
			Form query = new Form(exchange.getRequestURI().getRawQuery());
			switch (path) {
			case "/directions/json":
				return maps.directions(query);
			case "/distancematrix/json":
				return maps.distanceMatrix(query);
			case "/place/textsearch/json":
				return maps.textSearch(query);
			case "/place/nearbysearch/json":
				return maps.nearbySearch(query);
			default:
				return null;
			}
		});
	}

	private static Form form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return new Form(body, exchange.getRequestURI().getRawQuery());
	}

	private interface Reply {
		JsonObject get() throws IOException;
	}

	/** Sends the JSON the reply computes: 404 when it names nothing, 405 for another method. */
	private static void answer(HttpExchange exchange, String method, Reply reply) throws IOException {
		int status = 200;
		String text;
		try {
			JsonObject json = method.equals(exchange.getRequestMethod()) ? reply.get() : null;
			if (json == null) {
				status = method.equals(exchange.getRequestMethod()) ? 404 : 405;
				text = "{\"Message\":\"No such operation\",\"ResultCode\":-1,\"Result\":\"\"}";
			} else {
				text = GSON.toJson(json);
			}
		} catch (RuntimeException e) {
			status = 500;
			JsonObject error = new JsonObject();
			error.addProperty("Message", "Server error: " + e);
			error.addProperty("ResultCode", -1);
			error.addProperty("Result", "");
			text = GSON.toJson(error);
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
