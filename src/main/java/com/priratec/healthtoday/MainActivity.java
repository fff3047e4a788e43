/*
 * Home screen that drives the feed. onCreate either logs in through the base class or calls
 * loadContent, which refreshes the token and then either requests the topic groupers or shows the
 * first cached one. Task results come back through onResult, keyed by request type. A grouper list
 * is converted to TopicItems, cached under ScreenType.SECOND and used to build or refresh the side
 * menu, while a topic detail is parsed and shown as a TopicDetailFragment. The launch flag cached
 * under ScreenType.THIRD chooses between fetching and reading the cache, and onDestroy resets it
 * to false.
 */
package com.priratec.healthtoday;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.priratec.healthtoday.feed.HighlightFragment;
import com.priratec.healthtoday.feed.TopicDetailFragment;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.model.TopicItem;
import com.priratec.healthtoday.task.RequestType;
import com.priratec.healthtoday.task.ResponseListener;
import com.priratec.healthtoday.task.TokenTask;
import com.priratec.healthtoday.task.TopicListTask;
import com.priratec.healthtoday.utils.AppConstants;
import com.priratec.healthtoday.utils.FileCache;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.ScreenType;
import com.priratec.healthtoday.utils.TopicExtras;
import com.priratec.healthtoday.utils.UserIdentity;
import com.priratec.healthtoday.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import my.healthtoday.mims.com.R;

import org.codehaus.jackson.map.ObjectMapper;

public class MainActivity extends AbstractActivity implements ResponseListener {

	SlidingMenu slidingMenu = null;
	ProgressBar progressBar = null;
	/**
	 * Stays null until the side menu is first built, and onResult uses it to tell building apart
	 * from refreshing.
	 */
	LeftSlidingMenuActivity leftMenu = null;
	private AppConstants appConstants = new AppConstants();
	
	@Override
	public void loadContent() {
		
		session	   = new UserPrefs(getApplicationContext());
		UserIdentity userIdentity = session.getUserIdentity();
		
	    Logger.verbose("test", "(userIdentity == null):"+ (userIdentity == null));
	    Logger.verbose("test", "(userIdentity.username == null):"+ (userIdentity.email == null));
		
		TokenTask authTokenTask = new TokenTask(this);
		// The token is refreshed on every loadContent call, using the stored email, token and
		// version.
		authTokenTask.execute(new String[] {userIdentity.email, userIdentity.token,userIdentity.version });
		
		FileCache cacheManager = new FileCache(getApplicationContext(), ScreenType.THIRD);
		Logger.verbose("test", "cacheManager.getHasAppLaunch() : " + cacheManager.readAppLaunch());
		
		// A false launch flag requests the groupers through TopicListTask; otherwise the cached
		// list is shown and no list request is made.
		if (cacheManager.readAppLaunch() == false) {
			
			TopicListTask topicListTask = new TopicListTask(this);
			topicListTask.execute(new String[] { 
					userIdentity.email, 
					userIdentity.token,
					userIdentity.version, 
					"Health Today" });
			
			// on first launch, set seekbar value and font size
			UserPrefs userPrefs = new UserPrefs(this.getApplicationContext());
			userPrefs.saveSeekBarValue(49);
			userPrefs.saveFontSize(5);
			
		} else {
			Logger.verbose("test", "Launch TopicList..");
			showLatestTopic();
			
			final RelativeLayout layoutTextHeader = (RelativeLayout) findViewById(R.id.layout_text_header);
			// showLatestTopic shows this header only when the cache holds topics, so setting it
			// here also covers an empty cache.
			layoutTextHeader.setVisibility(View.VISIBLE);
			
		}
		
		/** Add onClickListener to Subscribe Button **/
		ImageView subscribe_btn = (ImageView) findViewById(R.id.subscribe_btn);
		subscribe_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent contactIntent = new Intent(getApplicationContext(), SubscriptionPageActivity.class);
				startActivity(contactIntent);
				
			}
		});

	}

	/** This is called when the user rotates the phone. **/
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// super.onCreate has already applied the locale to this layout, and the layout must exist
		// before loadContent looks up its views.
		setContentView(R.layout.main);

		session = new UserPrefs(getApplicationContext());
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		Logger.verbose("test", "(session.isLoggedIn()):"+ session.isLoggedIn());
		
		/** Call login if not logged in **/
		if (session.isLoggedIn() == false) {
			// A logged-out user gets only the background login here, because loadContent is not
			// called on this path.
			loginAsync();
		} else {
			loadContent();
		}

	}

	// Show first initial topic
	public void showLatestTopic() {
		FileCache cacheManager = new FileCache(getApplicationContext(), ScreenType.SECOND);
		
		
		ArrayList items = cacheManager.readTopicGrouper();
		
		// Requires at least one cached topic. A null or empty list shows nothing.
		if (items != null && (items.size() < 1) == false) {
			
			/** Show the header and the progress bar **/
			final RelativeLayout layoutTextHeader = (RelativeLayout) findViewById(R.id.layout_text_header);
			layoutTextHeader.setVisibility(View.VISIBLE);
			
			final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
			progressBar.setVisibility(View.VISIBLE);

			/*
			 * Show the first cached item of the TopicGrouper
			 */
			
			TopicItem tp = (TopicItem) items.get(0);

			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText(tp.displayName);
			// Only the first cached grouper is shown, with its name, description, title and id
			// passed to HighlightFragment as arguments.
			Bundle bundle = new Bundle();
			bundle.putString(TopicExtras.grouperName, tp.name);
			bundle.putString(TopicExtras.description, tp.description);
			bundle.putString(TopicExtras.topicTitle, tp.displayName);
			bundle.putString(TopicExtras.grouperId, tp.id);
			HighlightFragment highlightFragment = new HighlightFragment();
			highlightFragment.setArguments(bundle);
			showFragment(highlightFragment);

		}
	}

	public void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.detail_fragment, fragment);
		// commit is queued rather than run at once, and it must happen before the activity saves
		// its state or the fragment manager throws.
		transaction.commit();
	}

	@Override
	public void onResult(HashMap resultMap, int requestType) {
		// A null result map is ignored, and unknown request types reach the empty default.
		if (resultMap != null) {
			String stringResult = (String) resultMap.get("RESPONSE_STRING");

			switch (requestType) {

			case RequestType.TOPIC_GROUPER:

				/** TopicGrouper **/
				try {

					ObjectMapper m = new ObjectMapper();
					// Each array element must deserialize to a map, since it is cast to HashMap. A
					// failure here or in the String casts below goes to the catch, so nothing is
					// cached and the load-error toast shows.
					ArrayList items = m.readValue(stringResult, ArrayList.class);
					ArrayList<TopicItem> result = new ArrayList<TopicItem>();

					for (int i = 0; i < items.size(); i++) {

						TopicItem ti = new TopicItem();
						HashMap h = (HashMap) items.get(i);
						// ti only carries the normalized map; its values are copied into tpi,
						// which is the item kept.
						ti.map = TopicItem.normalize(h);

						/**
						 * Populate other fields using Strings from JSON
						 **/
						TopicItem tpi = new TopicItem();

						tpi.displayName = (String) ti.map.get(TopicItem.displayNameKey);
						tpi.name = (String) ti.map.get(TopicItem.nameKey);
						tpi.grouperType = (String) ti.map.get(TopicItem.grouperTypeKey);
						tpi.description = (String) ti.map.get(TopicItem.descriptionKey);
						tpi.id = (String) ti.map.get(TopicItem.idKey);/** Channel ID **/

						result.add(tpi);
					}

					/** Cache the topic grouper list **/
					FileCache cacheManager = new FileCache(
							getApplicationContext(), ScreenType.SECOND);
					// Caching comes before building the menu because the fragment's populateMenu
					// reads this cache, both when it is first created and on refresh.
					cacheManager.saveTopicGrouper(result);
					
					Logger.verbose("test", "cache topic Grouper total: "+ result.size());
					
					// Posts the menu work to the main thread, and if onResult already runs there,
					// runOnUiThread runs it at once.
					runOnUiThread(new Runnable() {
						public void run() {
							
							/** Construct SlideMenu on this Activity **/
							if (leftMenu == null) {
								slidingMenu = new SlidingMenu(MainActivity.this);
								/** Menu on the left side **/
								slidingMenu.setMode(SlidingMenu.LEFT);

								slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

								slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
								slidingMenu.setShadowDrawable(R.drawable.shadow);

								// behind offset: screen width in pixels divided by the screen density
								Context context = getApplicationContext();
								Display display = getWindowManager().getDefaultDisplay();
								DisplayMetrics metrics = new DisplayMetrics();
								display.getMetrics(metrics);
								float screenWidth = metrics.widthPixels;
								// Worked example: a screen 1080 pixels wide at density 3.0 gives
								// 360, which is passed as the offset, and a null context passes
								// -1.
								slidingMenu.setBehindOffset((int) (context == null ? -1.0F
										: screenWidth / context.getResources().getDisplayMetrics().density));
								slidingMenu.setFadeDegree(0.35F);

								slidingMenu.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_CONTENT);

								slidingMenu.setMenu(R.layout.left_sliding_menu);
								// If the inflated menu layout holds no such fragment, leftMenu
								// stays null and the next grouper result builds another menu.
								leftMenu = (LeftSlidingMenuActivity) getSupportFragmentManager().findFragmentById(R.id.left_menu_fragment);

								ImageView imageView = (ImageView) findViewById(R.id.drawer_button);
								imageView.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										slidingMenu.g();
									}
								});

							} else {
								/**
								 * Refresh the left menu from cache
								 **/
								leftMenu.populateMenu();
							}
						}
					});

				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(this, R.string.str_err_load, Toast.LENGTH_LONG).show();

				}

				Logger.verbose("test", "Topic grouper json:" + stringResult);

				break;

			case RequestType.TOPIC_DETAIL:

				// The progress bar is hidden before parsing, so it goes away even when the detail
				// fails to parse.
				progressBar.setVisibility(View.GONE);

				/** Topic Detail **/
				try {

					HashMap detailRegistry = new ObjectMapper().readValue(stringResult, HashMap.class);

					ArticleParser articleParser = new ArticleParser();
					// parse returns the ArticleParser to use, so its result replaces the one
					// created above.
					articleParser = articleParser.parse(detailRegistry);

					Logger.verbose("test", "Topic Detail body: "+ articleParser.body);
					Logger.verbose("test", "Ori Image Url: "+ articleParser.coverImageUrls.originalImageUrl);

					TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
					Bundle bundle = new Bundle();
					// The whole parsed article goes to TopicDetailFragment as a Serializable
					// argument under topic_detail.
					bundle.putSerializable("topic_detail", articleParser);

					topicDetailFragment.setArguments(bundle);

					showFragment(topicDetailFragment);

					RelativeLayout layoutTextHeader = (RelativeLayout) findViewById(R.id.layout_text_header);
					// The header is hidden only after the detail fragment is queued, so a parse
					// failure leaves it as it was.
					layoutTextHeader.setVisibility(View.GONE);

					Logger.verbose("test", "cache 'has app launch'...");

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
			}
		}

	}

	@Override
	public void onDestroy() {

		FileCache cacheManager = new FileCache(getApplicationContext(),ScreenType.THIRD);
		// Resetting the flag to false makes the next loadContent request the groupers again,
		// unless something sets the flag back first.
		cacheManager.saveAppLaunch(false);
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();
		
	}

	@Override
	public void onResume() {

		super.onResume();
		// super.onResume runs first, so any due background login starts before this token refresh;
		// session is non-null here because onCreate assigns it.
		UserIdentity userIdentity = session.getUserIdentity();
		// No token request is made until an email has been stored.
		if (userIdentity.email != null) {		
	
			TokenTask authTokenTask = new TokenTask(this);
			authTokenTask.execute(new String[] {userIdentity.email, userIdentity.token,userIdentity.version});
			
		}
	}

}
