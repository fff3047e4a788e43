/*
 * Base activity that sets the app locale on creation and, on each resume, decides whether to log
 * in again in the background. A login is triggered when the version cached under ScreenType.FIFTH
 * differs from the installed versionName, or when the stored login minute is 5 or more minutes
 * from now. Each such login records the current minute and the version. loginAsync starts a
 * LoginTask that reports to a LoginCallback holding this activity, and parseUserIdentity turns a
 * login response into a stored UserIdentity. Subclasses share the session field and supply
 * loadContent.
 */
package com.priratec.healthtoday;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.priratec.healthtoday.task.LoginTask;
import com.priratec.healthtoday.utils.AnalyticsTracker;
import com.priratec.healthtoday.utils.AppConstants;
import com.priratec.healthtoday.utils.FileCache;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.ScreenType;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractActivity extends FragmentActivity {

	/**
	 * Subclass hook: MainActivity's version starts its content requests, and CommonPageActivity's
	 * is empty.
	 */
	public abstract void loadContent();
	protected UserPrefs session;
	
	private AppConstants appConstants = new AppConstants();
	private AnalyticsTracker analyticsTracker = new AnalyticsTracker();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Configuration config = new Configuration();
		
		Locale locale = null;
		// The compared code is the literal MY, which equals neither CN nor VN, so English is the
		// locale applied.
		if ("MY".equals("CN")) {
			locale = new Locale("zh"); // China
		} else if ("MY".equals("VN")) {
			locale = new Locale("vi"); // Vietnam
		} else {
			locale = new Locale("en");
		}
		Locale.setDefault(locale);
		config.locale = locale;
		// Subclasses call setContentView only after this, so their inflated layouts and strings
		// use this locale.
		this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
		
		
	}

	
	protected void onResume(){
		
		super.onResume();
		
		Logger.verbose("test-log", "Abstract onResume() called");
		
		try {
			final FileCache cache = new FileCache(getApplicationContext(), ScreenType.FIFTH);
			
			// Stays true when the cached version is missing or different, so in either case a
			// login follows.
			boolean doCache = true;
			
			String cacheVersion = cache.readAppVersion();
			String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			if (cacheVersion != null && cacheVersion.equals(appVersion)) {
				
				Calendar currTime = Calendar.getInstance();
				int currentMinute = (int) (currTime.getTimeInMillis() / 60000);
				session = new UserPrefs(getApplicationContext());
				// The minutes since 1970 are stored and compared, so a whole hour counts too.
				int loginMinute = session.getLoginTime();
				
				// log in again only when the minutes differ by 5 or more
				if(((loginMinute < currentMinute) && ((currentMinute - loginMinute) >= 5) ) || ((loginMinute > currentMinute) && ((loginMinute - currentMinute) >= 5) )){
					doCache = true;
				}else{
					// Equal minutes or a gap under 5 keep the session. With a stored 1000, a
					// current 1004 skips the login, while 1005 or 995 triggers it.
					doCache = false;
				}
				
			}

			if (doCache == true) {
				// This must run before saveLoginTime below, because session may still be null when
				// the version branch was skipped, and loginAsync assigns it.
				loginAsync();
				// the minute of this login starts the next 5-minute window
				session.saveLoginTime((int) (Calendar.getInstance().getTimeInMillis() / 60000));
				cache.saveAppVersion(appVersion);
				Logger.verbose("test-log", "Abstract onResume() doCache");
			}
		} catch (Exception e) {

			// A failure in any step is only printed, and the steps after it are skipped.
			e.printStackTrace();

		}
		
	}
	protected void onStop() {

		super.onStop();
		
	}

	protected void onUserLeaveHint() {

		super.onUserLeaveHint();

	}

	final void loginAsync(){
		
		try {
			session = new UserPrefs(getApplicationContext());
			Logger.verbose("test", "call loginAsync...");
			LoginCallback loginCallback = new LoginCallback(this);
			new LoginTask(loginCallback).execute(new String[] { "app-user@example.com", "PASSWORD_PLACEHOLDER" });
		} catch (Exception e) {
			// The error code joins the exception class name and the method name of the bottom-most
			// stack frame, as ClassName->methodName.
			String errorCode = e.getClass().getName() + "->"+ e.getStackTrace()[e.getStackTrace().length - 1].getMethodName();
			String errorDescription = e.getMessage();
			Logger.logError(errorCode, errorDescription);
		}
	}
	
	// Parses the login response and stores the user identity
	protected UserIdentity parseUserIdentity(String loginResult) throws JSONException{
		
		// Throws JSONException when the text is not an object or has no nested response object
		// holding value, and nothing is saved in that case.
		JSONObject json = new JSONObject(loginResult);
		
		if(session == null){
			session = new UserPrefs(getApplicationContext());
		}
		
		// Starts from the stored identity, so the saved profession, specialty and version are kept
		// and only the token and credentials are replaced; a null profession or specialty becomes
		// N/A.
		UserIdentity userIdentity = session.getUserIdentity();
		
		userIdentity.token = json.getJSONObject("MIMSCONSULT_RESPONSE").getString("value");
		userIdentity.email = "app-user@example.com";
		userIdentity.password = "PASSWORD_PLACEHOLDER";
		
		if(userIdentity.profession == null)
			userIdentity.profession = "N/A";
		
		if(userIdentity.specialty == null)
			userIdentity.specialty = "N/A";
		
		session.saveUserLogin(userIdentity.email, 
				userIdentity.password, 
				userIdentity.profession, 
				userIdentity.specialty, 
				userIdentity.token, 
				userIdentity.version);
		
		return userIdentity;
		
	}
	
	
	
}
