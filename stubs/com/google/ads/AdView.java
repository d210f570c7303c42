/* Stand-in for the old ads SDK (an ad service, not to be had here): a grey banner strip of its AdSize that shows no ad. */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		setBackgroundColor(Color.DKGRAY);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(size.width * dp), widthMeasureSpec),
				resolveSize(Math.round(size.height * dp), heightMeasureSpec));
	}
}
