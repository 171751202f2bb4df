/*
 * Stand-in for the ad network's banner view: it is not the real SDK and shows no ad. It only lets
 * the layouts inflate an "adview" and the activities release it with destroy().
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; the SDK's destroy releases the banner.
	 */
	public void destroy() {
	}
}
