/*
 * Confirmation dialog that saves a location as a named favourite. The caller passes the location
 * through show(Location). Pressing save checks the typed name, then posts the name,
 * street/district and coordinates to the favourites service; on success it marks the location as
 * favourite and closes the dialog. Cancel closes it at once.
 */
package net.garsarex.passenger.mobile.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.List;

import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.common.SimpleCallback;
import net.garsarex.android.utils.dialog.ConfirmDialog;
import net.garsarex.android.utils.model.Location;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class AddFavoriteDialog extends ConfirmDialog {

	private TextView mFavoriteLocation;
	private EditText mFavoriteName;
	private Location mLocation;

	public AddFavoriteDialog(Context context) {
		super(context);
	}

	/**
	 * Stores the location before showing, so that the save handler wired in onCreate posts this
	 * location.
	 */
	public void show(Location loc) {
		mLocation = loc;
		show();
	}

	@Override
	protected int getTitle() {
		return R.string.ttp_add_favourite;
	}

	@Override
	protected List<Integer> getNames() {
		return Arrays.asList(R.string.tt_cancel, R.string.tt_save);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFavoriteLocation = (TextView) findViewById(R.id.ttp_favorite_location);
		mFavoriteName = (EditText) findViewById(R.id.ttp_favorite_name);
		setCallback(new ConfirmDialog.Callback() {

			@Override
			public void onSelect(int name) {
				// Dismissal on save waits for the server's success callback, so a blank name or a
				// failed request leaves the dialog open for another try.
				if (name == R.string.tt_save) {
					addToFavourites(mLocation,
							new SimpleCallback() {

								@Override
								public void onDone(Object data) {
									AddFavoriteDialog.this.dismiss();
								}
							});
				} else {
					AddFavoriteDialog.this.dismiss();
				}
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.view_add_favorite;
	}


	private void addToFavourites(final Location loc,
			final SimpleCallback simpleCallback) {
		// A blank name stops here with a message; the callback is not called, so the dialog stays
		// up.
		if(mFavoriteName.getText().toString().isEmpty()){
			Application.showMessage("Please provide favourite name");
		}else{
			RequestParams params = new RequestParams();
			params.add("FavoriteName", mFavoriteName.getText().toString());
			// Street and district are joined with a slash: for example, street Main and district
			// North give Main/North.
			params.add("StreetName", loc.getStreet() + "/" + loc.getDistrict());
			params.add("GPSCoordinate", Location.asLatLongString(loc.getLatLng()));


			TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.addFavourite(), params,
					new ServiceResponseHandler("Adding "+loc.getStreet()+" to favourites") {
						@Override
						public void onSuccessWithResponse(TTResponse response) {
							super.onSuccessWithResponse(response);
							// Flags the passed Location object itself, so callers holding that
							// object see it as a favourite.
							loc.setFavorite(true);
							simpleCallback.onDone(null);
						}
	
						@Override
						public void onFailure(String message) {
							Application.showMessage("Unable to add to favourites: "
									+ message);
						}
					}, getContext());
		}
	}
}
