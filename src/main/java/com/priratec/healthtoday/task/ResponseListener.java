/*
 * Callback receiving a task's response map and its RequestType tag.
 */
package com.priratec.healthtoday.task;

import java.util.HashMap;

public interface ResponseListener extends TaskCallback {
	void onResult(final HashMap response, final int tag);
}
