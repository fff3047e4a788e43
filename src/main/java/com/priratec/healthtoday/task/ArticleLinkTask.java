/*
 * Downloads a file from a URL into the root of external storage and then tries to open it as a
 * PDF. onPreExecute derives the file name from the URL on the UI thread. doInBackground then
 * copies the stream and reports "done" or "failed". onPostExecute opens the saved file in an app
 * that handles application/pdf, or shows an error toast. The directory and fileName fields are
 * shared across these three steps, so they depend on AsyncTask running them in that order.
 */
package com.priratec.healthtoday.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import my.healthtoday.mims.com.R;

public final class ArticleLinkTask extends AsyncTask {
	private String url = "";
	private Context context = null;
	private String directory = null;
	private String fileName = null;
	
	
	public ArticleLinkTask(final Context context, final String url) {
		this.context = context;
		this.url = url;
	}
	
	
	private String downloadFile() {
		// Set here on the background thread and read again in onPostExecute to rebuild the saved
		// file's path.
		directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		try {
			URL fileUrl = new URL(url);
			URLConnection urlConnection;
			
			urlConnection = fileUrl.openConnection();
			urlConnection.connect();
			urlConnection.getContentLength();
			
			// Input stream to read file, output stream to write file; both are closed however the copy ends
			try (InputStream input = new BufferedInputStream(fileUrl.openStream());
					OutputStream output = new FileOutputStream(directory + "/" + fileName)) {
				
				byte data[] = new byte[4096];// 4k
				
				int count;
				
				// read returns -1 at end of stream and may fill less than the 4096-byte buffer, so
				// only count bytes are written each pass.
				while ((count = input.read(data)) != -1) {
					// writing data to file
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
			}
			
			return "done";
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// a failed download is not opened
		return "failed";
	}
	
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		return downloadFile();
	}
	
	
	@Override
	protected final void onPostExecute(final Object result) {
		// Compares against the strings returned by downloadFile; any result other than "done"
		// shows the download error toast.
		if( ((String) result).equals("done")) {
			final File f = new File(directory + "/" + fileName);
			final PackageManager packageManager = context.getPackageManager();
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			
			intent.setType("application/pdf");
			// Checks that at least one activity handles a PDF view intent before launching; if
			// none does, or the file is missing, the open error toast is shown.
			final List list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			
			boolean isIntentSafe = list.size() > 0;
			
			if(isIntentSafe && f.isFile()) {
				final Intent openIntent = new Intent();
				openIntent.setAction(Intent.ACTION_VIEW);
				
				final Uri targetUri = Uri.fromFile(f);
				openIntent.setDataAndType(targetUri,"application/pdf");
				
				// Needed because the stored context may not be an Activity, and starting an
				// activity from a non-activity context requires a new task.
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openIntent);
			} 
			else {
				Toast.makeText(context.getApplicationContext(), 
						R.string.str_err_open_pdf, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context.getApplicationContext(), R.string.str_err_download_pdf, Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	@Override
	protected final void onPreExecute() {
		int lastSlashIndex = url.lastIndexOf("/");
		fileName = url.replace(url.substring(0, lastSlashIndex + 1), "");
	}
}
