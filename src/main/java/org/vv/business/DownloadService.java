/*
 * Streams one HTTP GET into a file block by block, reporting whole percentages to a callback as it
 * goes. A static volatile flag, which any thread can set, ends the transfer at the next block. The
 * file exists afterwards only if the whole body arrived: refusals fail before it is created, and
 * cancels or read failures delete it. After a successful transfer the callback always receives a
 * single final 100 with the written length.
 */
package org.vv.business;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Fetches a story's sound file over HTTP into a folder, reporting progress in percent.
 */
public class DownloadService {
	/** Set when the user cancels the progress dialog; the transfer stops at its next block. */
	public static volatile boolean isCancelDownload = false;

	/**
	 * Receives every progress report, synchronously on the thread running downloadSoundFile.
	 */
	private DownloadProcessCallBack callBack;

	public DownloadService(DownloadProcessCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Saves url as dir + fileName. Progress 100 is reported once, after the whole file is written;
	 * a cancelled or failed transfer deletes what it wrote.
	 */
	public void downloadSoundFile(String url, String dir, String fileName)
			throws ClientProtocolException, IOException {
		// The two strings are joined as they are, so exactly one of them must carry the separator:
		// "/tmp/x" + "/a.mp3" gives "/tmp/x/a.mp3".
		File file = new File(dir + fileName);
		// Plain HTTP only: the platform holds older copies of the classes behind HttpClient's TLS
		// socket factory, which fail when the default client builds it.
		try (CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
				CloseableHttpResponse response = client.execute(new HttpGet(url))) {
			int status = response.getStatusLine().getStatusCode();
			// A non-200 status throws before the file is opened, so a refused request leaves no
			// file at all.
			if (status != 200)
				throw new ClientProtocolException("HTTP " + status + " for " + url);
			HttpEntity entity = response.getEntity();
			// -1 when the response carries no length; progress then stays at 0 until the final
			// 100.
			long total = entity.getContentLength();
			boolean whole = false;
			try {
				try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long done = 0;
					// Starts below 0 so that the first block is always reported, even at 0
					// percent.
					int last = -1;
					for (int n; (n = in.read(buffer)) != -1;) {
						// Returning here skips both whole = true and the final 100, so the finally
						// block deletes the partial file and the caller sees a normal return.
						if (isCancelDownload)
							return;
						out.write(buffer, 0, n);
						done += n;
						// Example: 8192 of 200000 bytes gives 819200 / 200000 = 4 percent; the
						// long multiply avoids int overflow on large files.
						int process = total > 0 ? (int) (done * 100 / total) : 0;
						// Only changed values below 100 are sent, so 100 is never reported
						// mid-stream even when the last block reaches it.
						if (process != last && process < 100) {
							last = process;
							callBack.updateProcess(process, total);
						}
					}
				}
				// Set only after both streams have closed, so a failing read or close still
				// deletes the file.
				whole = true;
			} finally {
				if (!whole)
					file.delete();
			}
		}
		// Reached only after a full transfer, once the client is closed; reports the file's actual
		// length.
		callBack.updateProcess(100, file.length());
	}

	/**
	 * Gets rising percentages, each below 100 and sent at most once, then one 100 on success.
	 */
	public interface DownloadProcessCallBack {
		/** process is in percent, total the file's length in bytes (-1 when the server gives none). */
		void updateProcess(int process, long total);
	}
}
