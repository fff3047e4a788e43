/*
 * Downloads a cover bitmap off the UI thread and then sets it on the ImageView given to the
 * constructor; if the download throws, the view receives a null bitmap.
 */
package com.priratec.healthtoday.feed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.priratec.healthtoday.utils.ContentUtils;

final class CoverImageTask extends AsyncTask {
	private ImageView imageView;
	private String imageUrl;
	
	
	public CoverImageTask(final String imageUrl, final ImageView imageView) {
		
		this.imageUrl  = imageUrl;
		this.imageView = imageView;
	}
	
	
	
	
	/**
	 * Catches every exception from ContentUtils.downloadBitmap and returns null instead, so a
	 * failed download shows up only as a null result.
	 */
	private Bitmap loadBitmap() {
		Bitmap bitmap = null;
		
		try {
			bitmap = ContentUtils.downloadBitmap(imageUrl);
		}
		catch (Exception ex) {}
		
		return bitmap;
	}
	
	
	
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		return loadBitmap();
	}
	
	
	@Override
	protected final void onPostExecute(final Object result) {
		final Bitmap bitmap = (Bitmap) result;
		imageView.setImageBitmap(bitmap);
	}
}
