/*
 * Persists three values in app-private files using Java serialization: an app version string, an
 * app-launch flag and a topic-grouper list, each in its own named file. Each save replaces that
 * file's earlier content, and each read deserializes it back. Failures are caught and logged
 * rather than thrown, and reads then fall back to a default. The save methods and readTopicGrouper
 * are synchronized on the instance.
 */
package com.priratec.healthtoday.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public final class FileCache {
	private Context context;

	public FileCache(Context context, int expiry) {
		this.context = context;
	}

	public synchronized void saveAppVersion(final String version) {

		try {
			// MODE_PRIVATE replaces any earlier file of this name, so only the latest version is
			// kept.
			FileOutputStream fileOutputStream = context.openFileOutput("KEY_APP_VERSION", Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

			objectOutputStream.writeObject(version);
			objectOutputStream.close();
		}
		catch (Exception e) {
			Logger.logError("-- Dev Log --", "file cache APP Version not found.");
		}
	}

	/**
	 * The list and everything in it must be Serializable; otherwise writeObject throws, and the
	 * error is logged and its stack trace printed.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void saveTopicGrouper(final ArrayList topicGrouper) {

		try {
			FileOutputStream fileOutputStream = context.openFileOutput("KEY_TOPIC_GROUPER", Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

			objectOutputStream.writeObject(topicGrouper);
			objectOutputStream.close();
		}
		catch (Exception e) {

			Logger.logError("Error!!!", e.getMessage());
			e.printStackTrace();
			Logger.logError("-- Dev Log --", "file cache (topic grouper) not found.");
		}
	}

	public synchronized void saveAppLaunch(final boolean launch) {

		try {
			FileOutputStream fileOutputStream = context.openFileOutput("KEY_APP_LAUNCH", Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

			// Stored as the string "true" or "false", which readAppLaunch parses back.
			objectOutputStream.writeObject(Boolean.toString(launch));
			objectOutputStream.close();
		}
		catch (Exception e) {
			Logger.logError("-- Dev Log --", "file cache APP Launch not found.");
		}
	}

	public boolean readAppLaunch() {

		// Returned unchanged when the file is missing or unreadable, so a flag that was never
		// saved reads as false.
		boolean launch = false;

		try {
			FileInputStream fileInputStream = context.openFileInput("KEY_APP_LAUNCH");

			if (fileInputStream != null) {

				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
				// Boolean.parseBoolean yields true only for "true", ignoring case; any other
				// stored text gives false.
				launch = Boolean.parseBoolean(objectInputStream.readObject().toString());
				objectInputStream.close();
			}
		}
		catch (Exception e) {
			Logger.logError("-- Dev Log --", "file cache App Launch not found.");
		}

		return launch;
	}

	public String readAppVersion() {

		String version = "";

		try {
			FileInputStream fileInputStream = context.openFileInput("KEY_APP_VERSION");

			if (fileInputStream != null) {

				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
				version = objectInputStream.readObject().toString();
				objectInputStream.close();
			}
		}
		catch (Exception e) {
			// Failure replaces the initial value with null, so a missing or unreadable file reads
			// as null.
			version = null;
			Logger.logError("-- Dev Log --", "file cache App Version not found.");
		}

		return version;
	}

	@SuppressWarnings("unchecked")
	public synchronized ArrayList readTopicGrouper() {

		ArrayList topicGrouper = null;

		try {
			FileInputStream fileInputStream = context.openFileInput("KEY_TOPIC_GROUPER");

			if (fileInputStream != null) {

				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
				// If the stored object is not an ArrayList, the cast throws ClassCastException
				// before assignment; it is caught below and null is returned.
				topicGrouper = (ArrayList) objectInputStream.readObject();
				objectInputStream.close();
			}
		}
		catch (Exception e) {
			Logger.logError("-- Dev Log --", "file cache not found.");
		}

		return topicGrouper;
	}
}
