/*
 * Decides which API version the session uses once the version check answers. A 200 answer whose
 * body parses to a map saves the supported version from that map and loads content. A 505 answer,
 * or a null map, does nothing. Any other outcome saves "v1" and still loads content. Both saving
 * paths write the stored email, password and token back unchanged, with two empty fields.
 */
package com.priratec.healthtoday;

import com.priratec.healthtoday.model.LoginResponseParser;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.UserIdentity;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

class LoginResponseListener implements ResponseListener {
    private AbstractActivity activity;

    LoginResponseListener(AbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(HashMap json, int requestType) {
        String responseString;
        String response_status;
        if (json == null) return;
        responseString = (String) json.get("RESPONSE_STRING");
        response_status = (String) json.get("RESPONSE_STATUS");

        // The status is compared as text, so the task must put a String such as "200" under
        // RESPONSE_STATUS; a missing entry would throw here, outside any catch.
        if (response_status.equalsIgnoreCase("200")) {
            ObjectMapper objMapper = new ObjectMapper();
            HashMap responseMap;
            try {
                responseMap = objMapper.readValue(responseString, HashMap.class);
                if (responseMap != null) {
                    LoginResponseParser parser = new LoginResponseParser();

                    // parse is static, so the parser instance only carries the version read back
                    // from its result under supportedVersionKey.
                    HashMap jsonResult = LoginResponseParser.parse(responseMap);
                    parser.version = (String) jsonResult.get(LoginResponseParser.supportedVersionKey);

                    UserIdentity identity = activity.session.getUserIdentity();
                    identity.version = parser.version;
                    activity.session.saveUserLogin(identity.email, identity.password, "", "", identity.token, identity.version);
                    Logger.verbose("test", "session.createLoginSession!!!!");
                    activity.loadContent();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // any other answer but 505, an unreadable 200 too, fails over
        if (!response_status.equalsIgnoreCase("505")) {
            // fail over: fall back to API version v1
            UserIdentity identity = activity.session.getUserIdentity();
            identity.version = "v1";
            activity.session.saveUserLogin(identity.email, identity.password, "", "", identity.token, identity.version);
            Logger.verbose("test", "session.createLoginSession!!!!");
            activity.loadContent();
        }
    }
}
