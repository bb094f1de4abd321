/*
 * A text label that swaps its typeface for a font loaded from the app's assets when it is built.
 */
package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class EWTextView extends TextView {
	public EWTextView(Context context) {
		super(context);
		init();
	}

	public EWTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Any failure to load the font is swallowed, so the label keeps its default typeface.
		try {
			Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/" + "HYe3gj.ttf");  
			setTypeface(customFont);
		} catch (Throwable e) {
		}
	}
}
