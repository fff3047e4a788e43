/*
 * Base for menu actions: subclasses supply execute, while mode stays DisplayMode.DEFAULT and the
 * icon stays R.drawable.back, since neither has a setter.
 */
package com.priratec.healthtoday.utils;

import my.healthtoday.mims.com.R;

public abstract class MenuItem {

	public abstract void execute();

	private int mode = DisplayMode.DEFAULT;
	private int iconRes = R.drawable.back;

	public MenuItem(int size) {

	}

	public int getIconRes() {
		return iconRes;
	}

	public int getMode() {
		return mode;
	}
}
