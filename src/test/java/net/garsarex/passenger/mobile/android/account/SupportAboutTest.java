/*
 * Checks two simple screens with Robolectric. The support screen shows a spinner while its web
 * view loads a fixed page and hides it once the page has finished. The about screen turns each
 * link button into an ACTION_VIEW intent carrying a URL constant of its own.
 */
package net.garsarex.passenger.mobile.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.AboutActivity;
import net.garsarex.passenger.mobile.android.activities.SupportActivity;
import net.garsarex.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: the support page in a web view, and the about screen's links as view intents. */
public class SupportAboutTest extends AppTestCase {

	@Test
	public void supportLoadsItsPageBehindASpinner() {
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
		WebView web = activity.findViewById(R.id.tt_support_web);
		// Right after setup the latest dialog is the spinner, and it is already showing before any
		// page has finished.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("https://support.example/", shadowOf(web).getLastLoadedUrl());

		// Robolectric never finishes loading a page, so the test calls the screen's own
		// WebViewClient to signal that the load has ended.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://support.example/");
		assertFalse(spinner.isShowing());
	}

	@Test
	public void aboutOpensEachLinkAsAViewIntent() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		int[] ids = { R.id.tt_about_rate_on_google_play, R.id.tt_share_facebook, R.id.tt_share_twitter,
				R.id.tt_share_instagram, R.id.tt_share_google };
		String[] urls = { AboutActivity.PLAY_STORE_URL, AboutActivity.FACEBOOK_URL, AboutActivity.TWITTER_URL,
				AboutActivity.INSTAGRAM_URL, AboutActivity.GPLUS_URL };
		// ids and urls are parallel arrays: index i pairs a button with the URL its click must
		// open.
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// Each call pops one recorded start, so every click is checked against its own intent
			// and not an earlier one.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(urls[i], intent.getDataString());
		}
	}
}
