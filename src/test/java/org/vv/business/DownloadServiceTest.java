/*
 * Runs DownloadService against an in-process HTTP server on a loopback ephemeral port. The server
 * serves a full body, a 404, or a body cut short at a tenth of its announced length. Tests record
 * or react to progress reports and check the saved file, its absence after failures, and how 100
 * is reported.
 */
package org.vv.business;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownloadServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Large enough to need many 8192-byte reads, so several distinct percentages get reported.
	 */
	private final byte[] sound = new byte[200_000];
	private final List<Integer> progress = new ArrayList<Integer>();
	private HttpServer server;
	private String dir;

	@Before
	public void serve() throws IOException {
		Arrays.fill(sound, (byte) 7);
		// Port 0 lets the system pick a free port, read back later through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status = path.equals("/missing.mp3") ? 404 : 200;
			// A length of -1 sends no body with the 404.
			exchange.sendResponseHeaders(status, status == 404 ? -1 : sound.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// "/cut.mp3" ends after a tenth of the length that it announced.
				if (status == 200)
					out.write(sound, 0, path.equals("/cut.mp3") ? sound.length / 10 : sound.length);
			}
		});
		server.start();
		dir = folder.getRoot().getPath();
		// The flag is static, so a cancel in one test would otherwise stop every later download in
		// the same JVM.
		DownloadService.isCancelDownload = false;
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void download(String name) throws IOException {
		download(name, (process, total) -> progress.add(process));
	}

	private void download(String name, DownloadService.DownloadProcessCallBack callBack) throws IOException {
		// The URL path doubles as the file name: the temporary folder path has no trailing
		// separator, and "/a.mp3" supplies it.
		new DownloadService(callBack).downloadSoundFile("http://127.0.0.1:" + server.getAddress().getPort() + name, dir, name);
	}

	@Test
	public void fetchesTheWholeFileEndingAt100Once() throws IOException {
		download("/a.mp3");
		assertArrayEquals(sound, Files.readAllBytes(new File(dir, "a.mp3").toPath()));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
		// 100 must appear exactly once and last, not also as a mid-stream report.
		assertEquals(1, progress.stream().filter(p -> p == 100).count());
		// More than two entries means intermediate percentages were sent, not just 0 and 100.
		assertTrue(progress.size() > 2);
	}

	@Test
	public void failuresLeaveNoFile() throws IOException {
		try {
			download("/missing.mp3");
			// Reached only if a 404 did not throw.
			fail("404 accepted");
		} catch (ClientProtocolException expected) {
		}
		assertFalse(new File(dir, "missing.mp3").exists());
		try {
			download("/cut.mp3");
			fail("cut transfer accepted");
		} catch (ClientProtocolException e) {
			// The cut body must fail as a plain IOException from the read, not as a protocol
			// error.
			fail("a cut transfer is an I/O failure");
		} catch (IOException expected) {
		}
		assertFalse(new File(dir, "cut.mp3").exists());
		// Neither failure may report completion.
		assertFalse(progress.contains(100));
	}

	@Test
	public void cancelStopsAndLeavesNoFile() throws IOException {
		// Sets the flag at the first report; the next loop pass then returns without an exception,
		// and the partial file must be gone.
		download("/b.mp3", (process, total) -> DownloadService.isCancelDownload = true);
		assertFalse(new File(dir, "b.mp3").exists());
	}
}
