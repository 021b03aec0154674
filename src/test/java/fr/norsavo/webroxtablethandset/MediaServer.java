/*
 * Starts the local media server script at most once per JVM, waits until its port accepts
 * connections, and first installs a URL content handler that returns raw streams. start() is
 * synchronized, and the static process field prevents a second launch; isUp() probes the port by
 * connecting.
 */
package fr.norsavo.webroxtablethandset;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.Socket;
import java.net.URLConnection;

/**
 * Starts the media server stand-in (stubs/media-server.sh, 127.0.0.1:8765) once, for the tests and
 * the start, unless it already runs.
 */
final class MediaServer {
	private static Process	process;

	static synchronized void start() throws Exception {
		try {
			// As on Android, URL.getContent() gives the stream of an image, which the JVM would decode.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(final URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (final Error alreadySet) {
		}
		// A server already answering on the port is reused.
		if (process != null || isUp()) {
			return;
		}
		process = new ProcessBuilder("bash", "stubs/media-server.sh").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// This waits up to 100 × 100 ms = 10 s and returns either way.
		for (int i = 0; i < 100 && !isUp(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean isUp() {
		try (Socket socket = new Socket("127.0.0.1", 8765)) {
			return true;
		} catch (final IOException e) {
			return false;
		}
	}
}
