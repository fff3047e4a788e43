/*
 * Host driver of the start command (start.sh), not part of the app: it plays the device's part for
 * the app under Robolectric, its host here. It starts the content API stand-in, points the app at
 * it through the healthtoday.api setting, launches the manifest's launcher activity on a 480x800
 * screen with native graphics, and then takes commands on standard input, one a line, until end of
 * input:
 *   show              the current activity, then what the screen shows, top to bottom, the last
 *                     toast and the intents handed to other apps
 *   tap X [N]         taps the Nth visible view whose text or id name is X
 *   back              the back key
 *   pull down|up      a drag on the visible pull-to-refresh grid, at its top or at its end
 *   swipe left|right  a horizontal drag across the visible pager
 *   seek N            drags the visible seek bar to N
 *   link URL          follows a link in the visible web view, through its client
 *   shot FILE         writes the screen as a PNG
 * After each command it waits (bounded) until the app's background tasks are done and the main
 * looper has been idle for 1.5 s of its time, so work the app posts for a moment later has run.
 * Activities the app starts of its own are created from their intents and shown.
 */
package com.priratec.healthtoday.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.origamilabs.library.views.PullToRefreshStaggeredGridView;
import com.priratec.healthtoday.standin.ContentApiStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h400dp-xhdpi")
public class DeviceDriver {

	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	public static void main(String[] args) throws Exception {
		ContentApiStandIn api = ContentApiStandIn.start(new File(args.length > 0 ? args[0] : "stubs/api/content-api.json"));
		System.setProperty("healthtoday.api", api.baseUrl());
		int status = 0;
		for (Failure failure : new JUnitCore().run(DeviceDriver.class).getFailures()) {
			System.out.println(failure.getTrace());
			status = 1;
		}
		api.stop();
		System.exit(status);
	}

	/** The app's background tasks, one at a time as on the device. */
	private final ThreadPoolExecutor background = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private final Deque<ActivityController<Activity>> activities = new ArrayDeque<ActivityController<Activity>>();
	private final List<Intent> handedOn = new ArrayList<Intent>();

	@Test
	public void run() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background);
		Context app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !activities.isEmpty()) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				command(line.split(" ", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle();
		}
	}

	private void command(String verb, String arg) throws Exception {
		if (verb.equals("show")) {
			show();
		} else if (verb.equals("tap")) {
			tap(arg);
		} else if (verb.equals("back")) {
			Activity activity = current();
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("pull") && (arg.equals("down") || arg.equals("up"))) {
			pull((PullToRefreshStaggeredGridView) find(PullToRefreshStaggeredGridView.class), arg.equals("up"));
		} else if (verb.equals("swipe") && (arg.equals("left") || arg.equals("right"))) {
			View pager = find(ViewPager.class);
			int from = arg.equals("left") ? pager.getWidth() * 4 / 5 : pager.getWidth() / 5;
			drag(pager, from, pager.getHeight() / 2, pager.getWidth() - from, pager.getHeight() / 2);
		} else if (verb.equals("seek")) {
			SeekBar bar = (SeekBar) find(SeekBar.class);
			int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			int from = bar.getPaddingLeft() + track * bar.getProgress() / bar.getMax();
			int to = bar.getPaddingLeft() + track * Integer.parseInt(arg) / bar.getMax();
			drag(bar, from, bar.getHeight() / 2, to, bar.getHeight() / 2);
		} else if (verb.equals("link")) {
			WebView web = (WebView) find(WebView.class);
			WebViewClient client = shadowOf(web).getWebViewClient();
			if (client == null || !client.shouldOverrideUrlLoading(web, arg)) {
				web.loadUrl(arg);
			}
		} else if (verb.equals("shot")) {
			FileOutputStream out = new FileOutputStream(arg);
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("wrote " + arg);
		} else {
			System.out.println("commands: show, tap X [N], back, pull down|up, swipe left|right, seek N, link URL, shot FILE");
		}
	}

	/** Taps the Nth visible view whose text or id name is X, or its nearest ancestor that takes clicks. */
	private void tap(String arg) {
		int n = 1;
		String name = arg;
		int space = arg.lastIndexOf(' ');
		if (space > 0 && arg.substring(space + 1).matches("\\d+")) {
			n = Integer.parseInt(arg.substring(space + 1));
			name = arg.substring(0, space);
		}
		List<View> matches = new ArrayList<View>();
		for (View view : visible()) {
			boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().equals(name);
			if (text || name.equals(idName(view))) {
				matches.add(view);
			}
		}
		if (matches.size() < n) {
			System.out.println("no visible view " + arg);
			return;
		}
		View target = matches.get(n - 1);
		while (target != null && !target.isClickable()) {
			target = target.getParent() instanceof View ? (View) target.getParent() : null;
		}
		if (target == null) {
			System.out.println(arg + " takes no tap");
		} else {
			target.performClick();
		}
	}

	private void show() {
		System.out.println("activity: " + current().getClass().getName());
		for (View view : visible()) {
			String shown = describe(view);
			if (shown != null) {
				int[] at = new int[2];
				view.getLocationOnScreen(at);
				String id = idName(view);
				System.out.println(String.format("  %3d,%3d %s%s", at[0], at[1], shown, id == null ? "" : "  [" + id + "]"));
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent intent : handedOn) {
			System.out.println("handed to another app: " + intent.getAction() + " " + intent.getData() + (intent.getType() == null ? "" : " (" + intent.getType() + ")"));
		}
		handedOn.clear();
	}

	private String describe(View view) {
		if (view instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) view);
			String url = web.getLastLoadedUrl();
			if (url != null && !url.contains("javascript:")) {
				return "web page " + url;
			}
			if (web.getLastLoadDataWithBaseURL() != null) {
				String text = web.getLastLoadDataWithBaseURL().data.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ")
						.replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
				java.util.regex.Matcher image = java.util.regex.Pattern.compile("<img[^>]*src=\"([^\"]*)\"").matcher(web.getLastLoadDataWithBaseURL().data);
				String images = "";
				while (image.find()) {
					images += " image " + image.group(1);
				}
				return "web text \"" + (text.length() > 300 ? text.substring(0, 300) + "…" : text) + "\"" + images;
			}
			return "web view (empty)";
		}
		if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			return "pager, page " + (((ViewPager) view).getCurrentItem() + 1) + " of " + ((ViewPager) view).getAdapter().getCount();
		}
		if (view instanceof SeekBar) {
			return "seek bar " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
		}
		if (view instanceof ImageView) {
			Drawable picture = ((ImageView) view).getDrawable();
			if (picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null) {
				Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
				return "image, picture " + bitmap.getWidth() + "x" + bitmap.getHeight();
			}
			return picture == null ? "image, no picture" : "image, drawable " + picture.getIntrinsicWidth() + "x" + picture.getIntrinsicHeight();
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return (view instanceof Button ? "button \"" : "text \"") + ((TextView) view).getText().toString().replace('\n', ' ') + "\"";
		}
		return null;
	}

	/** The views on screen, top to bottom, then left to right. */
	private List<View> visible() {
		List<View> views = new ArrayList<View>();
		collect(current().getWindow().getDecorView(), views);
		final int[] a = new int[2];
		final int[] b = new int[2];
		views.sort((x, y) -> {
			x.getLocationOnScreen(a);
			y.getLocationOnScreen(b);
			return a[1] != b[1] ? a[1] - b[1] : a[0] - b[0];
		});
		return views;
	}

	private void collect(View view, List<View> views) {
		Rect rect = new Rect();
		// the host's web views take no size of their own: they show where their parent shows
		View shown = view instanceof WebView ? (View) view.getParent() : view;
		if (!view.isShown() || !shown.getGlobalVisibleRect(rect) || rect.isEmpty()) {
			return;
		}
		views.add(view);
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views);
			}
		}
	}

	private View find(Class<?> type) {
		for (View view : visible()) {
			if (type.isInstance(view)) {
				return view;
			}
		}
		throw new IllegalStateException("no visible " + type.getSimpleName());
	}

	private String idName(View view) {
		try {
			return view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? null : view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A drag on the pull-to-refresh grid: up from its end, or down from its top. */
	public static void pull(PullToRefreshStaggeredGridView pull, boolean up) {
		View grid = pull.getRefreshableView();
		int end = Math.max(0, ((ViewGroup) grid).getChildAt(0).getHeight() - grid.getHeight());
		grid.scrollTo(0, up ? end : 0);
		int quarter = pull.getHeight() / 4;
		drag(pull, pull.getWidth() / 2, up ? 3 * quarter : quarter, pull.getWidth() / 2, up ? quarter : 3 * quarter);
	}

	/** A finger put down at one point, moved in steps to another and lifted, through the view's own touch handling. */
	private static void drag(View view, int x1, int y1, int x2, int y2) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10f, y1 + (y2 - y1) * step / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private Activity current() {
		return activities.peek().get();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws ClassNotFoundException {
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader());
		ActivityController<Activity> previous = activities.peek();
		if (previous != null) {
			previous.pause();
		}
		activities.push(Robolectric.buildActivity(type, intent).setup());
		if (previous != null) {
			previous.stop();
		}
	}

	/** Waits (at most 30 s) until the background tasks are done and the main looper has been idle for 1.5 s. */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
				if (target.startsWith("com.priratec.healthtoday.")) {
					start(intent);
				} else {
					handedOn.add(intent);
				}
			}
			while (!activities.isEmpty() && current().isFinishing()) {
				activities.pop().pause().stop().destroy();
				if (activities.isEmpty()) {
					System.out.println("(the app has closed)");
					return;
				}
				activities.peek().restart().resume();
			}
			boolean idle = background.getTaskCount() == background.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			Thread.sleep(20);
		}
		frame();
		frame();
	}

	/** Lays out and draws the current screen. */
	private Bitmap frame() {
		View root = current().getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
