package com.priratec.healthtoday;

import com.priratec.healthtoday.network.ResponseListener;
import com.priratec.healthtoday.network.VersionCheckTask;
import com.priratec.healthtoday.utils.Logger;

import java.util.HashMap;

final class LoginCallback implements ResponseListener {
    private AbstractActivity activity;

    LoginCallback(AbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(HashMap versionInfo, int whatUrl) {
        if (versionInfo == null) return;
        String tempString = (String) versionInfo.get("RESPONSE_STRING");
        try {
            this.activity.parseUserIdentity(tempString);
            Logger.verbose("test", "call GetNewAPIVersionAsync...");
            LoginResponseListener listener = new LoginResponseListener(activity);
            VersionCheckTask task = new VersionCheckTask(listener);
            task.execute("com.priratec.healthtoday", "1.2.0", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
