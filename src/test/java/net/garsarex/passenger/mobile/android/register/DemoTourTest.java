/*
 * Drives the demo tour screen under Robolectric and checks its pages and where it leads. The first
 * test starts on page zero and presses Keep going until the last page. It checks that page's
 * title, image and button label, then checks that one more press opens phone verification and that
 * Sign in opens the sign-in screen. The second test puts a start page in the intent and checks
 * that the tour opens there with the same last-page state. Both tests read a page through
 * assertPage, which takes the fragment for the pager's current index from its adapter.
 */
package net.garsarex.passenger.mobile.android.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.DemoTourActivity;
import net.garsarex.passenger.mobile.android.activities.SignInActivity;
import net.garsarex.passenger.mobile.android.activities.register.VerifyPhoneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the tour pages through its tips, then leads to phone verification; Sign in at any time. */
public class DemoTourTest extends RegisterTestCase {

	@Test
	public void keepGoingPagesToVerificationAndSignInOpensSignIn() {
		// setup() takes the activity through create, start and resume, so its views can be found
		// straight away.
		DemoTourActivity activity = Robolectric.buildActivity(DemoTourActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.tt_demo_tour_pager);
		Button keepGoing = activity.findViewById(R.id.tt_demo_tour_keep_going);
		String[] titles = activity.getResources().getStringArray(R.array.tt_demo_tour_titles);
		// Idling the main looper runs the work posted to the main thread, so the pager's pages
		// exist before they are inspected.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(titles.length, pager.getAdapter().getCount());
		assertPage(pager, titles[0], R.drawable.demo_tour_page_1);

		// Starting at 1 gives titles.length - 1 clicks: with five titles that is four clicks,
		// which moves from index 0 to index 4, the last page.
		for (int i = 1; i < titles.length; i++) {
			keepGoing.performClick();
		}
		assertEquals(titles.length - 1, pager.getCurrentItem());
		assertPage(pager, titles[titles.length - 1], R.drawable.demo_tour_page_5);
		// On the last page the button's label changes to the sign-in/register string.
		assertEquals(activity.getString(R.string.tt_sign_in_register), keepGoing.getText().toString());

		// A click on the last page starts VerifyPhoneActivity rather than paging further.
		keepGoing.performClick();
		assertEquals(VerifyPhoneActivity.class.getName(), next(activity).getComponent().getClassName());
		activity.findViewById(R.id.tt_demo_tour_sign_in).performClick();
		// next(activity) is called a second time, so the started intents are checked in order:
		// verification first, then sign-in.
		assertEquals(SignInActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void tourOpensOnTheStartPageItIsGiven() {
		// The titles are read from the application before any activity exists, so the last index
		// can go into the starting intent.
		String[] titles = org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tt_demo_tour_titles);
		Intent intent = new Intent().putExtra(DemoTourActivity.DEMO_TOUR_START_PAGE, titles.length - 1);
		DemoTourActivity activity = Robolectric.buildActivity(DemoTourActivity.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.tt_demo_tour_pager);
		Button keepGoing = activity.findViewById(R.id.tt_demo_tour_keep_going);
		shadowOf(Looper.getMainLooper()).idle();

		// Opening directly on the last page must give the same label as reaching it by clicks.
		assertEquals(titles.length - 1, pager.getCurrentItem());
		assertPage(pager, titles[titles.length - 1], R.drawable.demo_tour_page_5);
		assertEquals(activity.getString(R.string.tt_sign_in_register), keepGoing.getText().toString());
	}

	/**
	 * instantiateItem returns the fragment for the current index. Its view is searched for the
	 * title text, and its image is matched by the resource id Robolectric recorded when the
	 * drawable was created.
	 */
	private static void assertPage(ViewPager pager, String title, int image) {
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		assertEquals(title, ((TextView) page.getView().findViewById(R.id.tt_demo_tour_tip_title)).getText().toString());
		ImageView imageView = page.getView().findViewById(R.id.tt_demo_tour_tip_image);
		assertEquals(image, shadowOf(imageView.getDrawable()).getCreatedFromResId());
	}
}
