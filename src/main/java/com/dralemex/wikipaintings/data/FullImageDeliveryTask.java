/*
 * Loads a full-size image for an item in the background, trying first the cached copy on disk,
 * then the saved copy, and only then the network. A download takes the item's URL with its size
 * suffix removed and is written under the cache-suffix file name. That name is recorded in the
 * full-image cache, and the file is then read back from disk. Disk reads here return a scaled
 * image, and only when the context is an Activity.
 */
package com.dralemex.wikipaintings.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.database.FileManager;

public class FullImageDeliveryTask extends ImageDeliveryTask {

	protected FullImageDeliveryTask(Context context) {
		super(context);
	}
	
	@Override
	protected ImageArgs doInBackground(ImageArgs... params) {
		ImageArgs _args = params[0];
		if (!checkImageBlank(_args)) {
			// The cache-suffix file is tried before the saved one, and each check overwrites
			// args.Image.
			if (!checkImageOnDisk(_args, FileManager.IMAGE_CACHE_SUFFIX)
					&& !checkImageOnDisk(_args, FileManager.IMAGE_SUFFIX)) { 
				if (checkNetworkConnected(_args)) {
					// Requesting the unsized original, e.g. ".../x.jpg!Large.jpg" becomes
					// ".../x.jpg".
					String url = ImageSize.stripImageSize(_args.Item.getImageUrl());
					
					String fileName = _args.getFileName(FileManager.IMAGE_CACHE_SUFFIX);
					
					Log.d("full_image_url", url);
					boolean imageDownloaded = FileManager.downloadImageInternally(_context, url, fileName);
					if (imageDownloaded) {
						// Locks on the application context, the same lock the thumbnail cache
						// accesses use.
						synchronized (_context.getApplicationContext()) {
							Zeus.getInstance().getFullImageCache(_context).put(fileName, "");
						}
						
						// Reads back the file just written so that args.Image holds the bitmap.
						checkImageOnDisk(_args, FileManager.IMAGE_CACHE_SUFFIX);
					} else {
						_args.ErrorMessage = _context.getString(R.string.msg_image_error);
					}
				}
			}
		}
		
		return _args;
	}
	
	@Override
	protected boolean checkImageOnDisk(ImageArgs args, String suffix) {
		boolean result = false;
		
		// A non-Activity context always reports a miss, leaving args.Image unchanged.
		if (_context instanceof Activity) {
			String fileName = args.getFileName(suffix);
			args.Image = FileManager.getScaledImage((Activity)_context, fileName);
			result = args.Image != null;
		}
		
		return result;
	}
	
}
