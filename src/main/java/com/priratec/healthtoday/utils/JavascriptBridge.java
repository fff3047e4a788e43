package com.priratec.healthtoday.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.priratec.healthtoday.MainActivity;

import java.util.Map;

public final class JavascriptBridge {
    private Activity activity;

    public JavascriptBridge(Activity activity, Map map) {
        this.activity = activity;
    }

    /**
     * Called by the pages' JavaScript as Android.callJSONParameter(...). 'on_launch_click', from
     * the launch page's body, does what a tap on its cover image does.
     */
    @JavascriptInterface
    public void callJSONParameter(String parameter) {
        if ("on_launch_click".equals(parameter)) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ((MainActivity) activity).showLatestTopic();
                    new FileCache(activity, ScreenType.THIRD).saveAppLaunch(true);
                }
            });
        }
    }
}
