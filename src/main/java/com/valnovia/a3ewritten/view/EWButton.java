/*
 * A button that swaps its typeface for a font loaded from the app's assets when it is built.
 */
package com.valnovia.a3ewritten.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class EWButton extends Button {
	public EWButton(Context context) {
		super(context);
		init();
	}

	public EWButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Any failure to load the font is swallowed, so the button keeps its default typeface.
		try {
			Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/" + "HYe3gj.ttf");  
			setTypeface(customFont);
		} catch (Throwable e) {
		}
	}
}
