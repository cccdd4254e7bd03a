/*
 * Carries one item's image request through a delivery task, collecting the bitmap or an error
 * message for the caller.
 */
package com.dralemex.wikipaintings.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.dralemex.wikipaintings.data.objects.DisplayItem;

public class ImageArgs {
	public final DisplayItem Item;
	public ImageView View;
	public Bitmap Image;
	public Uri LocalImageUri;
	public String ErrorMessage;
	
	public boolean isBlankImage() {
		String _imgUrl = Item.getImageUrl();
		// Treats a missing URL, or one ending like ".../FRAME-600x480.jpg", as a placeholder.
		return _imgUrl == null || _imgUrl.matches(".+/(FRAME|ARTIST)-[0-9x]+\\.jpg");
	}

	public String getFileName(String suffix) {
		return Item.getFileName() + suffix;
	}

	public ImageArgs(DisplayItem item) {
		Item = item;
	}
}
