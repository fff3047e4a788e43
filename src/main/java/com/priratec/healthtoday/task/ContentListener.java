/*
 * Callback receiving a response map, a tag and extra caller-supplied values.
 */
package com.priratec.healthtoday.task;

import java.util.HashMap;

public interface ContentListener extends TaskCallback {
	void onResult(final HashMap response, final int tag, final Object... extra);
}
