/*
 * Shows an about screen whose info text is filled in with the app name and version, and sends taps
 * on its four clickable views through one click handler. The two link areas each record an
 * analytics event and open a web address, the support text composes an email addressed from a
 * string resource, and the button closes the screen. Both outside actions go through intents whose
 * ActivityNotFoundException is caught, so the screen stays open when no app can handle them.
 */
package com.vallarel.clockpro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutPage extends Activity implements View.OnClickListener {
	private LinearLayout fb;
	private LinearLayout tw;
	private TextView info;
	private TextView support;
	private Button bt1;
	private String url_fb = BaseData.url_fb;
	private String url_tw = BaseData.url_tw;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		fb = (LinearLayout)findViewById(R.id.fb_base);
		tw = (LinearLayout)findViewById(R.id.tw_base);
		info = (TextView)findViewById(R.id.info);
		support = (TextView)findViewById(R.id.url);
		bt1 = (Button)findViewById(R.id.button1);
		fb.setOnClickListener(this);
		tw.setOnClickListener(this);
		support.setOnClickListener(this);
		bt1.setOnClickListener(this);		
		// The about_info resource is a format string whose placeholder takes the name and version,
		// for example "Clock v2.0" for versionName "2.0". The result is then parsed as HTML.
		info.setText( Html.fromHtml( String.format(getString(R.string.about_info), getString(R.string.app_name) + " " + getVersion() ) ) );
		// LinkMovementMethod lets any link spans in the support text react to taps.
		support.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only the four views wired in onCreate reach a branch.
		if(v == fb){
			Analytics.event( Analytics.Event.Facebook );
			openUrl(url_fb);
		}else if(v == tw){
			Analytics.event( Analytics.Event.Twitter );
			openUrl(url_tw);
		}else if(v == bt1){
			finish();
		}else if(v == support){
			try {
				Analytics.event( Analytics.Event.Support );
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getVersion() + " (Android OS)");				
				// EXTRA_EMAIL expects an array of recipients, here a single address taken from
				// about_url.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.about_url)} );				
				startActivity(emailIntent);
	        } catch (ActivityNotFoundException e) {
	        }
		}
	}
	
	private void openUrl(String url){
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
	}
	
	private String getVersion(){
	    String myVersionName = "";
		try {
			// The "v" is added only on success. A failed lookup returns "", so titles then end in
			// a bare space.
			myVersionName = "v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	    return myVersionName;
	}	
}
