package com.priratec.healthtoday.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that applies the Avenir Next Condensed font from the assets
 * when a bold style is requested; other style requests are ignored.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only Typeface.BOLD is acted on; any other style, including NORMAL, leaves the current
	 * typeface unchanged. The font file is loaded from assets again on every bold request.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		// use the Avenir asset font instead of a synthesized bold
		if (style == Typeface.BOLD)
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/avenir_next_condensed.ttf"));
	}
}
