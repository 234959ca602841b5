/*
 * Shows the about screen with store and social links: each link view carries its URL as a tag, and
 * one shared click handler reads that tag and opens it with a view intent.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import net.garsarex.passenger.mobile.android.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * FB, Twiter, Sharing Details to be placed here
	 */
	public static final String PLAY_STORE_URL= "https://play.google.com/store/apps/details?id=net.garsarex.passenger.mobile.android";
	public static final String FACEBOOK_URL= "https://www.facebook.com/exampleride";
	public static final String TWITTER_URL= "https://twitter.com/ExampleRide";
	public static final String INSTAGRAM_URL= "https://instagram.com/exampleride/";
	public static final String GPLUS_URL= "https://plus.google.com/000000000000000000000/posts";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.tt_about);
		setContentView(R.layout.activity_about);
		// Keeping the URL in the view's tag lets onClick serve every link without switching on
		// view ids, so each id here must stay paired with its URL.
		findViewById(R.id.tt_share_facebook).setTag(FACEBOOK_URL);
		findViewById(R.id.tt_share_twitter).setTag(TWITTER_URL);
		findViewById(R.id.tt_share_instagram).setTag(INSTAGRAM_URL);
		findViewById(R.id.tt_share_google).setTag(GPLUS_URL);
		
		findViewById(R.id.tt_about_rate_on_google_play).setTag(PLAY_STORE_URL);
		
		findViewById(R.id.tt_about_rate_on_google_play).setOnClickListener(this);
		findViewById(R.id.tt_share_instagram).setOnClickListener(this);
		findViewById(R.id.tt_share_facebook).setOnClickListener(this);
		findViewById(R.id.tt_share_google).setOnClickListener(this);
		findViewById(R.id.tt_share_twitter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view with no tag gives null, and the click then does nothing.
		String uri = ((String)v.getTag());
		if(uri!=null)
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			// ACTION_VIEW lets the system pick a browser or a matching app for the URL.
			startActivity(intent);
		}
	}

	

}
