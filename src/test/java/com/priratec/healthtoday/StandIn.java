package com.priratec.healthtoday;

import com.priratec.healthtoday.standin.ContentApiStandIn;

import java.io.File;

/**
 * Starts the content API stand-in once for the test run and points the app's setting at it.
 */
final class StandIn {

	static void start() throws Exception {
		if (System.getProperty("healthtoday.api") == null) {
			System.setProperty("healthtoday.api", ContentApiStandIn.start(new File("stubs/api/content-api.json")).baseUrl());
		}
	}
}
