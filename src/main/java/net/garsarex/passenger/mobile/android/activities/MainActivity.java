/*
 * Main screen with a sliding menu. The front content hosts the trip setup fragment and the behind
 * view hosts the menu fragment. On creation it starts a payment check that opens payment info when
 * payment is unavailable, registers for GCM push messages, and runs the services checker, which
 * also runs on every resume. A menu pick opens the matching screen and then returns to the content
 * through showContent. The options menu offers the tour, terms, privacy policy and credits.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import net.garsarex.android.utils.activities.SliderActivity;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.android.utils.misc.FragmentUtils;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.check.PaymentAvailability;
import net.garsarex.passenger.mobile.android.fragments.MenuFragment;
import net.garsarex.passenger.mobile.android.fragments.SetupTripFragment;
import net.garsarex.passenger.mobile.android.services.GCMRegisterManager;

public class MainActivity extends SliderActivity {

	/**
	 * Created on the first check and reused on every later resume.
	 */
	private ImportantServicesChecker locationServiceChecker;
	/** Closes this screen on BaseActivity's finish broadcast, as every screen of that class closes. */
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	@Override
	protected int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected int getBehindView() {
		return R.layout.fragment_menu_behind;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set fragment view 
		FragmentUtils.replace(getSupportFragmentManager(), R.id.ttp_main_setup_trip, new SetupTripFragment());
	    PaymentAvailability paymentAvailability = new PaymentAvailability();
	    // The callback's value is cast to Boolean, so the check must deliver a Boolean. A value of
	    // false sends the user to PaymentInfoActivity.
	    paymentAvailability.onCheck(new SimpleCallback<Object>() {
	      @Override
	      public void onDone(Object availability) {
	        if (!(Boolean) availability) {
	          startActivity(PaymentInfoActivity.class);
	        }
	      }
	    });

		checkGCMAvailability();

		checkLocationService();

		MenuFragment menuFragment = new MenuFragment();
		menuFragment.setCallback(new MenuFragment.Callback() {
			@Override
			public void onMenuSelected(MenuFragment.MenuItem menuItem) {
				switch (menuItem) {
				case Bookings:			
					startActivity(OrderHistoryActivity.class);
					break;
				case Payment_Info:
					startActivity(PaymentInfoActivity.class);
					break;
				case Profile_Info:
					startActivity(ProfileInfoEditActivity.class);
					break;
				case Support:
					startActivity(SupportActivity.class);
					break;
				case About:
			        startActivity(AboutActivity.class);
					break;
				}
				// About 500 ms after the chosen screen is started, the content view is shown
				// again, so the menu is no longer open when the user comes back.
				final Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
				     @Override
				     public void run() { 
				    	 showContent();
				     } 
				}, 500);
				
			}
		});
		FragmentUtils.replace(getSupportFragmentManager(), R.id.ttp_menu_container, menuFragment);
		Application.registerBroadcastReceiver(finishReceiver, new IntentFilter(BaseActivity.FINISH_ACTION));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Application.unregisterBroadcastReceiver(finishReceiver);
	}
	
 
	  
	private void checkGCMAvailability() {
		GCMRegisterManager gcmManager = new GCMRegisterManager(this);
		gcmManager.register();
	}

	private void checkLocationService() {
		// Creating the checker only once keeps a single instance. Both onCreate and onResume call
		// this method, so on first launch the check runs twice.
		if(locationServiceChecker==null)
			locationServiceChecker = new ImportantServicesChecker();
		locationServiceChecker.check(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkLocationService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_support, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.tt_menu_support_demo_tour:
				// The extra hides the tour's bottom button bar, so the pages can only be viewed.
				Intent i = new Intent(MainActivity.this, DemoTourActivity.class);
				i.putExtra(DemoTourActivity.HIDE_BOTTOM_ACTIONS_CONTAINER, true);
				startActivity(i);
				break;
			case R.id.tt_menu_support_terms_of_service:
				// Opens the terms page in whatever app handles ACTION_VIEW for web links.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ridevendor.example/terms-of-service/"));
				startActivity(intent);
				break;
			case R.id.tt_menu_support_privacy_policy:
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ridevendor.example/privacy-policy/"));
				startActivity(in);
				break;
		case R.id.tt_menu_support_credits:
			new AlertDialog.Builder(this).setTitle(R.string.tt_menu_support_credits)
					.setMessage(R.string.tt_credits).setPositiveButton(android.R.string.ok, null).show();
			break;
			// Returning false for unknown ids lets other handlers process them. Handled items fall
			// through to return true.
			default:
				return false;
		}
		return true;
	}
}
