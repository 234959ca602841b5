// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (not served
// here): a support Fragment whose view is a plain placeholder and whose getMap() is a GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View placeholder = new View(inflater.getContext());
		placeholder.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		getMap().setView(placeholder);
		return placeholder;
	}

	/**
	 * Null until the fragment is attached to its activity.
	 */
	public GoogleMap getMap() {
		if (mMap == null && getActivity() != null) {
			mMap = new GoogleMap(getActivity());
		}
		return mMap;
	}
}
