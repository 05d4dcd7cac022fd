package com.miretor.gomeet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StandInServer;

/**
 * One stand-in server for the test run; the app's server setting points at it. It answers from a
 * copy of the sample data (stubs/server/sample, or the folder the system property gomeet.data
 * names), which the tests' own answers then change.
 */
public final class TestServer {

	private static StandInServer server;
	private static File data;

	private TestServer() {
	}

	/** Starts the server on first use; call before the app's code reads the server setting. */
	public static synchronized StandInServer get() {
		if (server == null) {
			try {
				data = Files.createTempDirectory("gomeet-answers").toFile();
				copy(new File(System.getProperty("gomeet.data", "stubs/server/sample")), data);
				server = new StandInServer(0, data);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("gomeet.server", server.address());
		}
		return server;
	}

	private static void copy(File from, File to) throws IOException {
		File[] files = from.listFiles();
		for (File file : files == null ? new File[0] : files) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				target.mkdirs();
				copy(file, target);
			} else {
				Files.copy(file.toPath(), target.toPath());
			}
		}
	}

	private static File dataDir() {
		get();
		return data;
	}

	/** Makes the server answer /gomeet/webapi/<apiPath> from the sample data again. */
	public static void restore(String apiPath) {
		File sample = new File(System.getProperty("gomeet.data", "stubs/server/sample"), apiPath + ".json");
		try {
			answer(apiPath, new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes the server answer /gomeet/webapi/<apiPath> with json. */
	public static void answer(String apiPath, String json) {
		File file = new File(dataDir(), apiPath + ".json");
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** How many requests for /gomeet/webapi/<apiPath> the server has had (it serves the whole run). */
	public static int sent(String apiPath) {
		int count = 0;
		for (StandInServer.Request request : get().requests()) {
			if (request.path.equals("/gomeet/webapi/" + apiPath)) {
				count++;
			}
		}
		return count;
	}
}
