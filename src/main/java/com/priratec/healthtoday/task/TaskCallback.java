package com.priratec.healthtoday.task;

public interface TaskCallback {
	// marker interface
}
