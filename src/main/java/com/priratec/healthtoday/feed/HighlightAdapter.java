/*
 * Pager adapter for a highlight carousel that builds every page view up front in setHighlights and
 * then hands those same views to the ViewPager. Each page gets a cover image fetched by
 * ImageLoadTask, a bold title, the intro rendered as HTML in a transparent WebView, and a click
 * handler that opens TopicDetailActivity for that article. instantiateItem and destroyItem only
 * attach and detach these prebuilt views, so setHighlights must run before the pager asks for
 * pages.
 */
package com.priratec.healthtoday.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratec.healthtoday.TopicDetailActivity;
import com.priratec.healthtoday.model.ArticleParser;
import com.priratec.healthtoday.utils.Logger;
import com.priratec.healthtoday.utils.TopicExtras;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import my.healthtoday.mims.com.R;

final class HighlightAdapter extends PagerAdapter {

	private Context context;
	private ArrayList highlights;
	/**
	 * Prebuilt page views in the same order as the highlights; pager position n is index n here.
	 */
	private ArrayList views;
	final HighlightFragment fragment;

	public HighlightAdapter(HighlightFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
		views = new ArrayList();
	}

	public final void setHighlights(ArrayList highlights) {
		this.highlights = highlights;
		// Without a context no views are built, so getCount stays 0.
		if (context != null) {
			for (int i = 0; i < this.highlights.size(); i++) {
				View convertView = ((LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.latest_highlight_item, null);
				final ArticleParser article = (ArticleParser) this.highlights
						.get(i);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.background_imageview);
				// The image download runs in the background and sets the bitmap when it is done,
				// so the page can appear before its image.
				new ImageLoadTask(article.coverImageUrls.originalImageUrl, imageView)
						.execute(new String[] {});
				TextView titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				titleView
						.setTypeface(titleView.getTypeface(), Typeface.BOLD);
				titleView.setText(article.title);
				Bitmap startIcon = ((BitmapDrawable) fragment.getResources()
						.getDrawable(R.drawable.readmore)).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				startIcon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				Base64.encodeToString(stream.toByteArray(),
						Base64.DEFAULT);
				// The intro is wrapped in a minimal HTML page with white, justified text, and the
				// WebView background is made transparent so the page's image shows behind it.
				StringBuffer htmlBuffer = new StringBuffer();
				htmlBuffer
						.append("<!DOCTYPE html>")
						.append("<HTML>")
						.append("<BODY style='color:white;text-align:justify;'>")
						.append(article.intro).append("<br>")
						.append("</BODY>").append("</HTML>");
				WebView webview = (WebView) convertView
						.findViewById(R.id.webview_intro);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.getSettings().setLoadWithOverviewMode(true);
				webview.setBackgroundColor(Color.TRANSPARENT);
				webview.loadDataWithBaseURL("file:///android_asset/",
						htmlBuffer.toString(), "text/html", "UTF-8", null);
				((RelativeLayout) convertView
						.findViewById(R.id.latest_higlight_item_layout))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public final void onClick(View v) {
								// The listener captures this iteration's article, so each page
								// opens its own topic id and channel id, together with the
								// fragment's title and subtitle.
								Intent intent = new Intent(
										fragment.getActivity(),
										TopicDetailActivity.class);
								intent.putExtra(ArticleParser.idKey, article.topicId);
								intent.putExtra("MIMSChannelId",
										article.channel.id);
								intent.putExtra(TopicExtras.grouperName,
										fragment.title);
								intent.putExtra(TopicExtras.topicTitle,
										fragment.subtitle);
								fragment.getActivity().startActivity(intent);
							}

						});
				views.add(convertView);
			}
		}
	}

	/**
	 * Only detaches the view from the pager; the view stays in views and instantiateItem re-adds
	 * it later.
	 */
	@Override
	public final void destroyItem(View container, int position,
			Object object) {
		((ViewPager) container).removeView((View) object);
		Logger.verbose("test", "call destroy item");
	}

	@Override
	public final int getCount() {
		// Returns the number of built views, or 0 when none exist.
		return (views != null) && (views.size() > 0) ? views.size() : 0;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		View view = (View) views.get(position);
		// a page view can only have one parent, so detach it before re-adding
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison pairs
		// them.
		return view == object;
	}

	@Override
	public final Parcelable saveState() {
		// Returning null means the pager saves no state for this adapter.
		return null;
	}
}
