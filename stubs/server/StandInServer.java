/*
 * Stand-in for the app's server, which is not rebuilt here. JDK only; it runs on its own
 * (java stubs/server/StandInServer.java PORT DATA_DIR) and inside the tests.
 *
 * A request for /gomeet/webapi/<path> is answered with the file DATA_DIR/<path>.json; where there
 * is no such file the answer is {"respCode":"0","entry":{"respMsg":...}}. The first answer to a
 * client sets a session cookie. Every request is recorded (method, path, form or multipart fields,
 * cookie) and printed, so a run can see what the app sent. The answers are the run's own input.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	private static final String API = "/gomeet/webapi/";
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	/** One request as the server received it. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> fields;
		public final String cookie;
		/** The session cookie this request's answer set, or null. */
		public String setCookie;

		Request(String method, String path, Map<String, String> fields, String cookie) {
			this.method = method;
			this.path = path;
			this.fields = fields;
			this.cookie = cookie;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + fields + (cookie == null ? "" : " cookie: " + cookie);
		}
	}

	private final HttpServer http;
	private final File dataDir;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private boolean print;

	public StandInServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The address the app's server setting (system property gomeet.server) takes. */
	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The last request for the given path below /gomeet/webapi/, or null. */
	public Request last(String apiPath) {
		List<Request> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.equals(API + apiPath)) {
				return all.get(i);
			}
		}
		return null;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), fields);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), fields);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Request request = new Request(exchange.getRequestMethod(), path, fields, cookie);
		requests.add(request);
		if (print) {
			System.out.println(request);
		}

		if (!path.startsWith(API)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String apiPath = path.substring(API.length());
		File answer = new File(dataDir, apiPath + ".json");
		byte[] out = answer.isFile() ? Files.readAllBytes(answer.toPath())
				: ("{\"respCode\":\"0\",\"entry\":{\"respMsg\":\"no answer for " + apiPath + "\"}}")
						.getBytes(StandardCharsets.UTF_8);
		if (cookie == null || !cookie.contains("JSESSIONID=")) {
			request.setCookie = "JSESSIONID=" + UUID.randomUUID();
			exchange.getResponseHeaders().add("Set-Cookie", request.setCookie + "; Path=/gomeet");
		}
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseForm(String form, Map<String, String> fields) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Text parts keep their value; a file part is recorded as "file:<name>:<bytes>". */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			Matcher m = PART_NAME.matcher(part.substring(0, headerEnd));
			if (!m.find()) {
				continue;
			}
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
			fields.put(m.group(1), m.group(2) != null ? "file:" + m.group(2) + ":" + raw.length
					: new String(raw, StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/server/StandInServer.java PORT DATA_DIR");
			System.exit(2);
		}
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
		server.print = true;
		System.out.println("stand-in server at " + server.address() + ", answers from " + args[1]);
	}
}
