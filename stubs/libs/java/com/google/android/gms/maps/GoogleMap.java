// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (not served here): keeps
// the camera (Web Mercator, 256 px world at zoom 0), markers and listeners; draws no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private static final float MIN_ZOOM = 2;
	private static final float MAX_ZOOM = 21;
	private static final double TILE_SIZE = 256;
	private static final double MAX_LATITUDE = 85.05112878;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private boolean mMyLocationEnabled;
	private boolean mLoaded;
	private View mView;
	private OnMapLoadedCallback mLoadedCallback;
	private OnMapClickListener mMapClickListener;
	private OnCameraChangeListener mCameraChangeListener;

	/**
	 * Made by SupportMapFragment with its context; the fragment hands over its view through setView.
	 */
	GoogleMap(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The map counts as loaded once its view is attached to a window. A tap on the view reports a
	 * map click, a drag pans the camera.
	 */
	void setView(View view) {
		mView = view;
		view.setOnTouchListener(new PanAndClick(ViewConfiguration.get(view.getContext()).getScaledTouchSlop()));
		if (view.isAttachedToWindow()) {
			postLoaded();
		} else {
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					v.removeOnAttachStateChangeListener(this);
					postLoaded();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
				}
			});
		}
	}

	private void postLoaded() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoaded = true;
				fireLoaded();
			}
		});
	}

	private void fireLoaded() {
		OnMapLoadedCallback callback = mLoadedCallback;
		mLoadedCallback = null;
		if (callback != null) {
			callback.onMapLoaded();
		}
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/**
	 * The callback fires once, when the map has loaded; set after that, it fires on the next turn of
	 * the main looper.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mLoadedCallback = callback;
		if (mLoaded && callback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					fireLoaded();
				}
			});
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	public void clear() {
		mMarkers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, options);
		mMarkers.add(marker);
		return marker;
	}

	/**
	 * The device's newest last known location from any provider, or null (also while the
	 * my-location layer is off).
	 */
	public Location getMyLocation() {
		if (!mMyLocationEnabled) {
			return null;
		}
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : lm.getAllProviders()) {
			Location loc = lm.getLastKnownLocation(provider);
			if (loc != null && (newest == null || loc.getTime() > newest.getTime())) {
				newest = loc;
			}
		}
		return newest;
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(resolve(update));
	}

	/**
	 * Nothing is drawn, so the animation ends at once.
	 */
	public void animateCamera(CameraUpdate update) {
		setCamera(resolve(update));
	}

	private void setCamera(CameraPosition camera) {
		mCamera = camera;
		if (mCameraChangeListener != null) {
			mCameraChangeListener.onCameraChange(camera);
		}
	}

	private CameraPosition resolve(CameraUpdate update) {
		if (update.mBounds != null) {
			return fit(update.mBounds, update.mPadding);
		}
		LatLng target = update.mTarget != null ? update.mTarget : mCamera.target;
		float zoom = Float.isNaN(update.mZoom) ? mCamera.zoom : clampZoom(update.mZoom);
		return new CameraPosition(target, zoom);
	}

	/**
	 * Centre of the bounds and the largest zoom at which they fit in the view less the padding.
	 */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		double west = worldX(bounds.southwest.longitude);
		double east = worldX(bounds.northeast.longitude);
		if (east < west) {
			east += 1;
		}
		double north = worldY(bounds.northeast.latitude);
		double south = worldY(bounds.southwest.latitude);
		double width = Math.max(viewWidth() - 2 * padding, 1);
		double height = Math.max(viewHeight() - 2 * padding, 1);
		double zoomX = east > west ? log2(width / TILE_SIZE / (east - west)) : MAX_ZOOM;
		double zoomY = south > north ? log2(height / TILE_SIZE / (south - north)) : MAX_ZOOM;
		LatLng centre = fromWorld((west + east) / 2, (north + south) / 2);
		return new CameraPosition(centre, clampZoom((float) Math.min(zoomX, zoomY)));
	}

	private int viewWidth() {
		return mView != null && mView.getWidth() > 0 ? mView.getWidth()
				: mContext.getResources().getDisplayMetrics().widthPixels;
	}

	private int viewHeight() {
		return mView != null && mView.getHeight() > 0 ? mView.getHeight()
				: mContext.getResources().getDisplayMetrics().heightPixels;
	}

	private double scale() {
		return TILE_SIZE * Math.pow(2, mCamera.zoom);
	}

	/**
	 * The point under view pixel (x, y).
	 */
	private LatLng fromScreen(float x, float y) {
		double wx = worldX(mCamera.target.longitude) + (x - viewWidth() / 2.0) / scale();
		double wy = worldY(mCamera.target.latitude) + (y - viewHeight() / 2.0) / scale();
		return fromWorld(wx, wy);
	}

	/**
	 * Moves the camera so the map follows a finger moved by (dx, dy) pixels.
	 */
	private void pan(float dx, float dy) {
		double wx = worldX(mCamera.target.longitude) - dx / scale();
		double wy = worldY(mCamera.target.latitude) - dy / scale();
		setCamera(new CameraPosition(fromWorld(wx, wy), mCamera.zoom));
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	private static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	private static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static LatLng fromWorld(double x, double y) {
		x = x - Math.floor(x);
		y = Math.max(0, Math.min(1, y));
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360 - 180);
	}

	/**
	 * A touch that stays within the slop is a click; one that leaves it drags the map.
	 */
	private class PanAndClick implements View.OnTouchListener {
		private final int mSlop;
		private float mDownX;
		private float mDownY;
		private float mLastX;
		private float mLastY;
		private boolean mDragging;

		PanAndClick(int slop) {
			mSlop = slop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mSlop) {
					mDragging = true;
				}
				if (mDragging) {
					pan(ev.getX() - mLastX, ev.getY() - mLastY);
					mLastX = ev.getX();
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mDragging && mMapClickListener != null) {
					mMapClickListener.onMapClick(fromScreen(ev.getX(), ev.getY()));
				}
				break;
			}
			return true;
		}
	}
}
