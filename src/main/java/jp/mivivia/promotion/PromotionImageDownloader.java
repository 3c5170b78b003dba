package jp.mivivia.promotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps a promotion image in the cache folder, one file per image URL.
 */
class PromotionImageDownloader {
	private final String mImageUrl;
	private final File mCacheFile;

	PromotionImageDownloader(String imageUrl, File cacheDir) {
		mImageUrl = imageUrl;
		// The URL's hashCode in hex names the file, e.g. hash 255 gives igry_promotion_ff; URLs
		// with equal hashes share one file.
		mCacheFile = new File(cacheDir, "igry_promotion_" + Integer.toHexString(imageUrl.hashCode()));
	}

	/**
	 * Downloads the image into the cache file when it is not there yet; null when it can't be had.
	 * The download runs on a worker thread, since Android refuses network reads on the main thread;
	 * load() waits for it.
	 */
	Bitmap load() {
		if (!mCacheFile.exists()) {
			// A one-element array, since the anonymous class can only write through a final
			// reference.
			final boolean[] downloaded = new boolean[1];
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					downloaded[0] = download();
				}
			});
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag; load then goes on with whatever downloaded holds.
				Thread.currentThread().interrupt();
			}
			if (!downloaded[0]) {
				return null;
			}
		}
		// decodeFile also gives null for a file it can't read as an image.
		return BitmapFactory.decodeFile(mCacheFile.getPath());
	}

	private boolean download() {
		try (InputStream in = new URL(mImageUrl).openStream(); OutputStream out = new FileOutputStream(mCacheFile)) {
			byte[] buffer = new byte[8192];
			for (int length; (length = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			Log.w("PromotionImageDownloader", "Failed to download " + mImageUrl, e);
			// A partial file is removed so a later load downloads again instead of decoding it.
			mCacheFile.delete();
			return false;
		}
	}

	void deleteCache() {
		mCacheFile.delete();
	}
}
