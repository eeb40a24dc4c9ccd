/*
 * One-method callback that hands a download's source url and target file name to whoever performs
 * it.
 */
package org.vv.business;

/**
 * Starts the download of a story's sound file from url, saved under fileName.
 */
public interface DownloadCallback {
	void download(String url, String fileName);
}
