/*
 * Handles the login response. It hands the response text to the activity's parseUserIdentity, then
 * starts a version check whose answer goes to LoginResponseListener, which settles the API version
 * and loads content. A null response ends the call silently. Any exception while parsing or
 * starting the task shows a load-error toast instead.
 */
package com.priratec.healthtoday;

import android.widget.Toast;

import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.task.VersionCheckTask;
import com.priratec.healthtoday.utils.Logger;

import java.util.HashMap;

import my.healthtoday.mims.com.R;

final class LoginCallback implements ResponseListener {
    private AbstractActivity activity;

    LoginCallback(AbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(HashMap response, int requestType) {
        if (response == null) return;
        String responseString = (String) response.get("RESPONSE_STRING");
        try {
            this.activity.parseUserIdentity(responseString);
            Logger.verbose("test", "call GetNewAPIVersionAsync...");
            LoginResponseListener listener = new LoginResponseListener(activity);
            VersionCheckTask task = new VersionCheckTask(listener);
            task.execute(new String[] { "com.priratec.healthtoday", "1.2.0", "Android" });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.str_err_load, Toast.LENGTH_LONG).show();
        }
    }

}
