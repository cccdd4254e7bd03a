/*
 * Fetches an item's thumbnail off the UI thread. doInBackground tries a chain of sources in order:
 * a blank-image placeholder, the in-memory thumbnail cache keyed by the image URL, a thumbnail
 * file on disk, and finally a network download. Each check stores its result in args.Image and
 * returns whether it found one, so the first hit ends the chain. Failures are reported through
 * args.ErrorMessage rather than thrown, and the same args object is always returned. Subclasses
 * reuse the helper checks and override the disk lookup.
 */
package com.dralemex.wikipaintings.data;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.database.FileManager;
import com.dralemex.wikipaintings.shared.NetworkChecker;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDeliveryTask extends AsyncTask<ImageArgs, Void, ImageArgs> {

	protected final Context _context;
	
	protected ImageDeliveryTask(Context context) {
		_context = context;
	}
	
	@Override
	protected ImageArgs doInBackground(ImageArgs... params) {
		ImageArgs _args = params[0];
		if (!checkImageBlank(_args)) {
			if (!checkImageInCache(_args)) {
				// A disk miss leaves args.Image null, which the download path relies on.
				if (!checkImageOnDisk(_args, FileManager.THUMBNAIL_SUFFIX)) { 
					if (checkNetworkConnected(_args)) {
						final String strUrl = _args.Item.getImageUrl();
						try {
							URL url = WikiArtUrl.getCleanImageUrl(strUrl);
							Log.d("thumb_image_url", url.toString());
							URLConnection conn = url.openConnection();
							try (InputStream in = conn.getInputStream()) {
								_args.Image = BitmapFactory.decodeStream(in);
							}
						} catch (Exception e) {
							// Any failure, including a malformed URL, becomes a message, and
							// args.Image stays null.
							_args.ErrorMessage = _context.getResources().getString(R.string.msg_image_error);
						}
						
						// decodeStream can return null for undecodable data, and only real bitmaps
						// are cached.
						if (_args.Item.getImageUrl() != null && _args.Image != null) {
							synchronized (_context.getApplicationContext()) {
								// Keyed by the raw URL, the same key checkImageInCache looks up.
								Zeus.getInstance().getThumbnailCache().put(strUrl, _args.Image);
							}
						}
					}
				}
			}
		}
		
		return _args;
	}
	
	boolean checkImageBlank(ImageArgs args) {
		boolean result = false;
		
		// For a blank item, the blocked-painting drawable becomes the image and later sources are
		// skipped.
		if (args.isBlankImage()) {
			args.Image = BitmapFactory.decodeResource(_context.getResources(),
					R.drawable.blocked_painting);
			result = true;
		}
		
		return result;
	}
	
	private boolean checkImageInCache(ImageArgs args) {
		// Lock on the application context, which every task instance shares.
		synchronized (_context.getApplicationContext()) {
			args.Image = Zeus.getInstance().getThumbnailCache().get(
					args.Item.getImageUrl());
		}
		
		return args.Image != null;
	}
	
	protected boolean checkImageOnDisk(ImageArgs args, String suffix) {
		String fileName = args.Item.getFileName() + suffix;
		args.Image = FileManager.getImage(_context, fileName);
		return args.Image != null;
	}
	
	protected boolean checkNetworkConnected(ImageArgs args) {
		boolean result = false;
		
		if (NetworkChecker.isConnected(_context)) {
			result = true;
		} else {
			// Sets the no-internet message so the caller can tell this case from a failed
			// download.
			args.ErrorMessage = _context.getResources().getString(R.string.msg_no_internet);
		}
		
		return result;
	}
	
}
