/*
 * Shows a purchase page whose single button logs a buy event and passes the store address from
 * BaseData to whatever app handles a view intent. Showing the page logs a page view and slides it
 * in over one second.
 */
package com.mivinia.pages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.vallarel.clockpro.Analytics;
import com.vallarel.clockpro.BaseData;
import com.vallarel.clockpro.R;

public class BuyPage extends PageAdapter implements View.OnClickListener {
	
	private String url = BaseData.url_app;
	
	private Button bt;
	
	public BuyPage(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.buy);
		
		bt = (Button)findViewById(R.id.button1);
		bt.setOnClickListener(this);

	}
	
	public BuyPage(Context context) {
		this(context, null);
	}
	
	public void showAnimation() {
		Analytics.page(Analytics.Page.BUY);
		super.showAnimation(1000);
	}
	
	@Override
	public void onClick(View v) {
		if (v == bt) {
			Analytics.event(Analytics.Event.Buy);
			openUrl(url);
		}
	}
	
	/**
	 * If no installed app can view the address, the exception is swallowed and the tap does
	 * nothing.
	 */
	private void openUrl(String url) {
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e) {}
	}
}
