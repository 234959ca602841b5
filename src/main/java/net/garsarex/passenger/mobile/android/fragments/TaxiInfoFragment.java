/*
 * Shows the assigned taxi's company, driver name and plate number. One button dials the driver and
 * another opens a full-screen dialog with a security code. Values come either from the arguments
 * bundle in onCreate or later from an InfoBundle passed to updateInfo. refresh binds them to the
 * views, and updateInfo refreshes at once only when the view already exists.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.garsarex.android.utils.dialog.FullScreenDialog;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.StringUtils;

public class TaxiInfoFragment extends BaseFragment {
	/**
	 * Chained setters build a value set for updateInfo. securityCode starts at -1, which
	 * showSecurityCode treats as no code.
	 */
	public static class InfoBundle {
		private String note;
		private String companyName;
		private String driverName;
		private String registrationNumber;
		private String phoneNumber;
		private int securityCode = -1;
		
		public InfoBundle setNote(String note) {
			this.note = note;
			return this;
		}
		
		public InfoBundle setCompanyName(String companyName) {
			this.companyName = companyName;
			return this;
		}
		
		public InfoBundle setDriverName(String driverName) {
			this.driverName = driverName;
			return this;
		}
		
		public InfoBundle setRegistrationNumber(String registrationNumber) {
			this.registrationNumber = registrationNumber;
			return this;
		}
		
		public InfoBundle setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
			return this;
		}
		
		public InfoBundle setSecurityCode(int securityCode) {
			this.securityCode = securityCode;
			return this;
		}
	}
	
	private static class SecurityCodeDialog extends FullScreenDialog {
		private static final String TAG = "securityCode";
		/**
		 * setSecurityCode has to be called before show, because onCreate copies the number into
		 * the text view when the dialog is first created.
		 */
		private int mSecurityCode;
		public SecurityCodeDialog(Context context) {
			super(context);
		}
		
		@Override
		protected int getView() {
			return R.layout.view_security_code;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TextView scv = (TextView) findViewById(R.id.tt_security_code);
			scv.setText("" + mSecurityCode);
		}
		
		public void setSecurityCode(int mSecurityCode) {
			this.mSecurityCode = mSecurityCode;
		}
	}
	
	private String mNote;
	private String mCompanyName;
	private String mDriverName;
	private String mRegistrationNumber;
	private String mPhoneNumber;
	private int mSecurityCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mNote = args.getString("note");
			mCompanyName = args.getString("companyName");
			mDriverName = args.getString("driverName");
			mRegistrationNumber = args.getString("registrationNumber");
			mPhoneNumber = args.getString("phoneNumber");
			// A missing key gives 0, which, like -1, keeps the security-code dialog closed.
			mSecurityCode = args.getInt("securityCode");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_taxi_info, null);
		refresh(v);
		return v;
	}
	
	private void refresh(View v) {
		// The listeners read the fields when clicked, so they pick up values set later by
		// updateInfo.
		v.findViewById(R.id.tt_taxi_driver_info_security_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSecurityCode();
			}
		});
		v.findViewById(R.id.tt_taxi_driver_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent i = new Intent(Intent.ACTION_DIAL);
				i.setData(Uri.parse("tel:" + mPhoneNumber));
				startActivity(i);
			}
		});
		TextView companyName = (TextView) v.findViewById(R.id.tt_company_name);
		TextView driverName = (TextView) v.findViewById(R.id.tt_driver_name);
		TextView lpn = (TextView) v.findViewById(R.id.tt_lpn);
		
		companyName.setText(mCompanyName);
		driverName.setText(StringUtils.driverFullNameShortRepresentation(mDriverName));
		// The "LPN " label is bold, followed by the plate number in normal text.
		lpn.setText(Html.fromHtml("<b>LPN </b>" + mRegistrationNumber));
	}
	
	public void showSecurityCode() {
		// Only a positive code opens the dialog.
		if (mSecurityCode > 0) {
			SecurityCodeDialog securityCodeDialog = new SecurityCodeDialog(getActivity());
			securityCodeDialog.setSecurityCode(mSecurityCode);
			securityCodeDialog.show();
		}
	}
	
	public void updateInfo(InfoBundle info) {
		mNote = info.note;
		mCompanyName = info.companyName;
		mDriverName = info.driverName;
		mRegistrationNumber = info.registrationNumber;
		mPhoneNumber = info.phoneNumber;
		mSecurityCode = info.securityCode;
		// Before onCreateView, or after the view is gone, the values are only stored; the next
		// onCreateView shows them through refresh.
		View v = getView();
		if (v != null) {
			refresh(v);
		}
	}
}
