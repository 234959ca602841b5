/*
 * Ties a Google map and a Play services location client to a host screen. The host calls
 * setCallback, then create, which adds a TouchableMapFragment to the map container and tries to
 * get its map, then resume and pause with its own lifecycle. resume connects the location client;
 * once connected, onConnected asks for updates every two minutes, and each fix reaches the
 * callback through locationOnChange. initilizeMap sets the map up once, and when its tiles finish
 * loading, onLocationServiceConnected may center on the user and then tells the callback. The
 * pickup and destination markers are kept in fields so that setting a new one replaces the old.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.misc.TouchableMapFragment;

public class MapAware implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "MapAwareFragment";
    /**
     * 2 * 60 * 1000 ms = 120000 ms, so fixes are requested two minutes apart; the one request is
     * shared by all instances.
     */
    final private static LocationRequest REQUEST = LocationRequest.create().setInterval(2 * 60 * 1000);

    public GoogleMap mMap;
    private LocationClient mLocationClient;
    private FragmentManager mFragmentManager;
    /**
     * When true, the first map-loaded event moves the camera to the last known location at zoom
     * 16, without animation.
     */
    public boolean mZoomToMyLocationOnInit = true;
    private Context mContext;
    private Marker mFromMarker;
    private Marker mToMarker;
    private TouchableMapFragment mTouchableMapFragment;
    /**
     * Set by whichever map-loaded callback runs; zoomToExtent reads it to choose between moving
     * now and waiting for the load.
     */
    private boolean mMapLoaded;

    private Callback mCallback;

    public interface Callback {
        public void onMapInitialized();
        public void locationOnChange(Location location);
        public void onLocationServiceConnected();
    }

    public MapAware(Context context, FragmentManager fm) {
        mContext = context;
        mFragmentManager = fm;

    }

    public void create() {
        mTouchableMapFragment = new TouchableMapFragment();
        // The commit is asynchronous, so the map may not exist yet when initilizeMap runs here;
        // the call in resume tries again.
        mFragmentManager.beginTransaction().add(R.id.tt_map_container, mTouchableMapFragment).commit();
        initilizeMap();
    }

    public void resume() {
        // The client is built once and kept across pause and resume; only connect and disconnect
        // repeat.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(mContext, this, this);
        }
        mLocationClient.connect();
        initilizeMap();
    }

    public void pause() {
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    /**
     * Does its setup only while mMap is null; if the fragment or its map is not ready, it logs and
     * leaves mMap null so a later call can retry.
     */
    public void initilizeMap() {
        if (mMap == null) {
            mMap = mTouchableMapFragment != null ? mTouchableMapFragment.getMap() : null;
            if (mMap != null) {
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mMap.setMyLocationEnabled(true);
                // This load callback is what triggers onLocationServiceConnected; connecting the
                // location client does not.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Log.i(TAG, "Map loaded");
                        mMapLoaded = true;
                        onLocationServiceConnected();
                    }
                });
                onMapInitialized();
            } else {
                Log.w(TAG, "Cannot create GoogleMap");
            }
        }
    }

    public TouchableMapFragment getTouchableMapFragment() {
        return mTouchableMapFragment;
    }

    public void onMapInitialized() {
        mCallback.onMapInitialized();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    final public void onConnected(Bundle connectionHint) {
        // Updates start only after the client connects; this object is the listener, so each fix
        // arrives in onLocationChanged.
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    final public void onLocationChanged(Location location) {
        locationOnChange(location);
    }

    public void removeFromIcon() {
        if (mFromMarker != null) {
            mFromMarker.remove();
        }
    }

    public void removeToIcon() {
        if (mToMarker != null) {
            mToMarker.remove();
        }
    }

    /**
     * A null point keeps the current pin; otherwise the old pin goes before the new one is added,
     * so at most one pickup pin is tracked.
     */
    public void setFromIcon(LatLng point) {
        if (point != null) {
            if (mFromMarker != null) {
                mFromMarker.remove();
            }

            mFromMarker = addIcon(point, R.drawable.ic_map_loc_pin_pickup, false);
        }
    }

    public void setToIcon(LatLng point) {
        if (point != null) {
            if (mToMarker != null) {
                mToMarker.remove();
            }

            mToMarker = addIcon(point, R.drawable.ic_map_loc_pin_destination, false);
        }
    }

    /**
     * Returns null without touching the map if the map or point is missing; cleanBeforeAdd clears
     * every marker, including the pickup and destination pins whose fields still hold them.
     */
    public Marker addIcon(LatLng point, int icResId, boolean cleanBeforeAdd) {
        if (mMap != null && point!=null) {
            if (cleanBeforeAdd) {
                mMap.clear();
            }
            return mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                    .fromResource(icResId)).position(point));
        }
        return null;
    }

    public LatLng asLatLng(Location loc) {
        return loc == null ? null : new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    public void onLocationServiceConnected() {
        if (mZoomToMyLocationOnInit) {
            zoomToMyLocation(false);
        }
        mCallback.onLocationServiceConnected();
    }

    /**
     * Prefers the client's last fix when connected and falls back to the map's my-location layer;
     * it needs resume and the map set up first, since neither field is null-checked.
     */
    public Location getLastLocation() {
        Location loc = null;
        if (mLocationClient.isConnected()) {
            loc = mLocationClient.getLastLocation();
        }
        if (loc == null) {
            loc = mMap.getMyLocation();
        }
        return loc;
    }

    public LatLng getLastLocationAsLatLng() {
        Location l = getLastLocation();
        return l != null ? asLatLng(l) : null;
    }

    public void zoomToMyLocation(boolean animate) {
        Location loc = getLastLocation();
        if (loc != null && mMap != null) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    asLatLng(loc), 16);
            if (animate) {
                mMap.animateCamera(cu);
            } else {
                mMap.moveCamera(cu);
            }
        }
    }

    /**
     * 300 is the padding in pixels around the box that holds both points; if a equals b the box
     * shrinks to that one point.
     */
    public void zoomToExtent(LatLng a, LatLng b) {
        if (mMap != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(a);
            builder.include(b);
            final LatLngBounds bounds = builder.build();

            // A loaded map moves at once. Before the load, this callback replaces the earlier one,
            // so it does that one's work first.
            if (mMapLoaded) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                return;
            }
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMapLoaded = true;
                    onLocationServiceConnected();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
                }
            });
        }
    }

    /**
     * Centers at once and then animates to zoom 16; mMap must already be set.
     */
    public void zoom(LatLng point) {
        CameraUpdate center = CameraUpdateFactory.newLatLng(point);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(16);

        mMap.moveCamera(center);
        mMap.animateCamera(zoom);
    }

    public void animateCamera(CameraUpdate cu) {
        if(mMap!=null) {
            mMap.animateCamera(cu);
        }
    }

    public void locationOnChange(Location location) {
        mCallback.locationOnChange(location);
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }
}
