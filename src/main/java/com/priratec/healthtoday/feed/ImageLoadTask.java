/*
 * Downloads one bitmap in the background and sets it on the given ImageView when the download
 * finishes.
 */
package com.priratec.healthtoday.feed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.priratec.healthtoday.utils.ContentUtils;
import com.priratec.healthtoday.utils.Logger;

final class ImageLoadTask extends AsyncTask {
	private String url;
	private ImageView imageView;

	public ImageLoadTask(String url, ImageView imageView) {
		this.url = url;
		this.imageView = imageView;
	}

	private Bitmap loadBitmap() {
		Bitmap bitmap;
		// Any download exception is logged and turned into null, so onPostExecute sets a null
		// bitmap and the view shows no image.
		try {
			bitmap = ContentUtils.downloadBitmap(this.url);
		} catch (Exception e) {
			Logger.verbose("test-images", "Failed to load:" + url);
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadBitmap();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		this.imageView.setImageBitmap(bitmap);
	}

}
