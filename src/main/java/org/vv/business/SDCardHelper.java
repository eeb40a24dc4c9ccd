/*
 * Wraps external-storage queries: it builds and creates the story audio directory, reports whether
 * the storage is mounted, and compares free space with a requested byte count.
 */
package org.vv.business;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class SDCardHelper {
	public static String getMusicDirInSDCard(){
		File file = Environment.getExternalStorageDirectory();
		// The directory, with any missing parents, is created on first use, so callers can write
		// or read files inside it straight away.
		File musicDir =  new File(file + "/org.vv.children.story/");
		if(!musicDir.exists())
			musicDir.mkdirs();
		return file + "/org.vv.children.story/";
	}
	
	public static boolean hasSDCard() { 
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		} 

	@SuppressWarnings("deprecation")
	public static boolean isAvaiableSpace(long updataSize){ 
		String sdStatus = Environment.getExternalStorageState(); 
		// Unmounted storage returns false before StatFs is built, so an absent card never reaches
		// the block queries.
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED))
			return false;
		String sdPath = Environment.getExternalStorageDirectory().getPath(); 
		StatFs sf = new StatFs(sdPath); 
		long blockSize = sf.getBlockSize(); 
		
		long availCount = sf.getAvailableBlocks(); 
		
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000, and the request must be strictly smaller.
		long availSize = availCount * blockSize; 
		
		Log.d("剩余空间", "availableSpare = " + availSize); 
		
		return availSize > updataSize; 
	}	
}
