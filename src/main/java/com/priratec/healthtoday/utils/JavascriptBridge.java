package com.priratec.healthtoday.utils;

import android.app.Activity;

import java.util.Map;

public final class JavascriptBridge {

    public JavascriptBridge(Activity activity, Map map) {}
}
