package com.priratec.healthtoday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priratec.healthtoday.standin.ContentApiStandIn;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the content API stand-in once for the test run, points the app's setting at it, and
 * waits for the app's background work.
 */
final class StandIn {

	static void start() throws Exception {
		if (System.getProperty("healthtoday.api") == null) {
			System.setProperty("healthtoday.api", ContentApiStandIn.start(new File("stubs/api/content-api.json")).baseUrl());
		}
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Lets the background tasks in flight finish. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}
}
