/*
 * Lets the user pick a destination from three tabbed lists (saved favorites, text search results
 * and places near the location given to the fragment) and hands the chosen place to a Callback.
 * Each tab gets its own PlaceAdapter, built by the tab content factory when TabHost first creates
 * that tab's list. A tab change reloads that tab's data from the network and, once it arrives,
 * puts the tab's remembered search text back into the shared search field. Every text change
 * filters the current tab's adapter locally and stores the text for that tab. The
 * mTabsInitializing flag lets searchPlaces switch to the search tab without starting a second
 * load.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.garsarex.android.core.services.ProgressDialogResponseHandler;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.core.services.TTResponse;
import net.garsarex.android.utils.google.api.GoogleAPIUtils;
import net.garsarex.android.utils.google.api.GooglePlace;
import net.garsarex.android.utils.google.api.GooglePlacesResponseHandler;
import net.garsarex.android.utils.model.Location;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.activities.BaseActivity;
import net.garsarex.passenger.mobile.android.misc.SimpleTextWatcher;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceChooserFragment extends BaseFragment implements
        TabHost.OnTabChangeListener {
    private static final String TAB_NEARBY_RESULTS = "nearbyResults";
    private static final String TAB_SEARCH_RESULTS = "searchResults";
    private static final String TAB_MY_PLACES = "myPlaces";
    /**
     * Initial search text; onCreateView uses it only when the fragment has an arguments bundle.
     */
    private String mStreetName;
    /**
     * Used to bias both searches. When null, the nearby tab shows an error and text search falls
     * back to default parameters.
     */
    private android.location.Location mLatestLocation;
    private EditText mSearch;
    private TabHost mTabhost;
    private PlaceAdapter mMyPlaceAdapter;
    private PlaceAdapter mNearbyPlaceAdapter;
    private PlaceAdapter mSearchPlaceAdapter;
    /**
     * While true, onTabChanged only recolors the tab strip and loads nothing.
     */
    private boolean mTabsInitializing;
    private Callback mCallback;
    /**
     * Search text per tab tag. Every text change and searchPlaces write to it; it is read back
     * when a tab's data reloads.
     */
    private final HashMap<String, String> mTabSearchMap = new HashMap<>();

    /**
     * The values go into plain fields, not into the arguments bundle that onCreateView checks.
     */
    public static PlaceChooserFragment getInstance(String streetName,
                                                   android.location.Location location) {
        PlaceChooserFragment f = new PlaceChooserFragment();
        f.setStreetName(streetName);
        f.setLatestLocation(location);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Builds a tab's list view the first time TabHost needs it and assigns the matching adapter
     * field, so a tab's adapter field stays null until its content has been created. An unknown
     * tag throws.
     */
    private TabHost.TabContentFactory mTabContentFactory = new TabHost.TabContentFactory() {
        @Override
        public View createTabContent(final String tag) {
            final ListView listView = new ListView(getActivity());

            final PlaceAdapter adapter;
            if (tag.equals(TAB_MY_PLACES)) {
                adapter = mMyPlaceAdapter = PlaceAdapter.newMyPlaceAdapter(getBaseActivity());
            } else if (tag.equals(TAB_SEARCH_RESULTS)) {
                adapter = mSearchPlaceAdapter = PlaceAdapter.newSearchPlaceAdapter(getBaseActivity());
            } else if (tag.equals(TAB_NEARBY_RESULTS)) {
                adapter = mNearbyPlaceAdapter = PlaceAdapter.newNearbyPlaceAdapter(getBaseActivity());
            } else {
                throw new RuntimeException("Invalid tag: " + tag + " for places tabhost");
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mCallback != null) {
                        // Only rows from the my-places tab are marked as favorites. With no
                        // callback set, taps are ignored.
                        Location loc = Location.from(adapter.getItem(position));
                        loc.setFavorite(tag.equals(TAB_MY_PLACES));
                        mCallback.onPlaceChosen(loc);
                    }
                }
            });
            listView.setAdapter(adapter);
            return listView;
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("SET DESTINATION");
        View v = inflater.inflate(R.layout.view_places, null);
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mSearch = (EditText) v.findViewById(R.id.tt_places_search_view);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a remote search. Other actions return
                // false, so default handling still applies. No callback is passed, so no stored
                // text is re-applied after the results arrive.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchPlaces(mSearch.getText().toString(), null);
                    imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        mSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Uses the adapter of whichever tab is showing; any tag other than my-places and
                // nearby falls to the search adapter. Filtering only narrows rows already loaded.
                // The text is stored under the tab so onTabChanged can restore it later.
                String currentTab = mTabhost.getCurrentTabTag();
                String searchKWD = mSearch.getText().toString();
                PlaceAdapter pa;
                if (TAB_MY_PLACES.equals(currentTab)) {
                    pa = mMyPlaceAdapter;
                } else if (TAB_NEARBY_RESULTS.equals(currentTab)) {
                    pa = mNearbyPlaceAdapter;
                } else {
                    pa = mSearchPlaceAdapter;
                }
                pa.getFilter().filter(searchKWD);
                mTabSearchMap.put(currentTab, searchKWD);
            }
        });
        v.findViewById(R.id.tt_places_search_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string fires the watcher, which removes the current tab's filter.
                mSearch.setText("");
            }
        });
        mTabhost = (TabHost) v.findViewById(android.R.id.tabhost);
        // setup() has to run before tabs are added when the TabHost comes from an inflated layout
        // rather than a TabActivity.
        mTabhost.setup();

        TabHost.TabSpec spec1 = mTabhost.newTabSpec(TAB_MY_PLACES);
        spec1.setIndicator(null, getDrawable(R.drawable.ic_tab_bar_my_places_holo_dark))
                .setContent(mTabContentFactory);

        TabHost.TabSpec spec2 = mTabhost.newTabSpec(TAB_SEARCH_RESULTS);
        spec2.setIndicator(null, getDrawable(R.drawable.ic_tab_bar_search_results_holo_dark))
                .setContent(mTabContentFactory);

        TabHost.TabSpec spec3 = mTabhost.newTabSpec(TAB_NEARBY_RESULTS);
        spec3.setIndicator(null, getDrawable(R.drawable.ic_tab_bar_nearby_results_holo_dark))
                .setContent(mTabContentFactory);

        // This order fixes the indexes: 0 my places, 1 search results, 2 nearby. searchPlaces
        // relies on index 1 being the search tab.
        mTabhost.addTab(spec1);
        mTabhost.addTab(spec2);
        mTabhost.addTab(spec3);
        mTabhost.setOnTabChangedListener(this);

        // The flag is set and cleared straight away here, so both addTab calls and the later
        // onTabChanged calls load data; only searchPlaces keeps it set while it switches tabs.
        mTabsInitializing = true;
        mTabsInitializing = false;

        // The initial search runs only if a bundle exists, but its text comes from mStreetName.
        // Setting the text first also fires the watcher, and the map entry keeps the query for the
        // search tab.
        Bundle args = getArguments();
        if (args != null) {
            mSearch.setText(mStreetName);
            mTabSearchMap.put(TAB_SEARCH_RESULTS, mStreetName);
            searchPlaces(mStreetName, null);
        }
        // Calling the listener directly loads the favorites up front, then restores the my-places
        // text into the field once they arrive.
        onTabChanged(TAB_MY_PLACES);
        return v;
    }

    private Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    @Override
    public void onTabChanged(final String tabId) {
        // Recoloring happens on every change, including the switch that searchPlaces makes while
        // loading is suppressed.
        setTabColor(mTabhost);
        if (!mTabsInitializing) {
            // Once the tab's data is loaded, restore the search text stored for that tab
            Runnable cb = new Runnable() {
                @Override
                public void run() {
                    // Setting the text runs the watcher, so the freshly loaded list is filtered at
                    // once by that tab's stored text, and the text is stored again under the same
                    // tab.
                    mSearch.setText(mTabSearchMap.get(tabId));
                }
            };
            if (tabId.equals(TAB_NEARBY_RESULTS)) {
                searchNearby(cb);
            } else if (tabId.equals(TAB_MY_PLACES)) {
                getMyPlaces(cb);
            } else {
                // The search tab resends its stored query. searchPlaces switches to index 1, which
                // is this same tab.
                searchPlaces(mTabSearchMap.get(tabId), cb);
            }
        }
    }

    /**
     * Makes every tab background transparent, then puts the highlight drawable behind the selected
     * tab only.
     */
    public void setTabColor(TabHost tabhost) {
        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i)
                    .setBackgroundColor(Color.TRANSPARENT);
        }
        tabhost.getTabWidget()
                .getChildAt(tabhost.getCurrentTab())
                .setBackground(
                        getDrawable(R.drawable.tt_yellow_bottom_rect));
    }


    /**
     * On success the nearby adapter's list is replaced and cb runs; cb is not null-checked, and
     * its only caller, onTabChanged, always passes one. On failure only a message is shown and cb
     * is skipped.
     */
    private void searchNearby(final Runnable cb) {
        // Without a location the nearby tab keeps whatever list it had.
        if (mLatestLocation == null) {
            showMessage("Unable to determine current location");
        } else {
            TextHttpResponseHandler rh = new GooglePlacesResponseHandler() {
                @Override
                public void onPlacesResult(List<GooglePlace> places) {
                    mNearbyPlaceAdapter.setPlaces(places);
                    cb.run();
                }

                @Override
                public void onFailure(String message) {
                    showMessage("Unable to search places: " + message);
                }
            };
            rh = ProgressDialogResponseHandler.wrap(getActivity(), "Searching nearby places", rh);
            RequestParams params = GoogleAPIUtils.createPlaceParams(
                    mLatestLocation.getLatitude(), mLatestLocation.getLongitude());
            GoogleAPIUtils.getNearbyPlaces(params, rh);
        }
    }

    /**
     * This always switches to the search tab first, keeping the text as that tab's own. The switch
     * loads nothing itself, so only this search runs.
     */
    private void searchPlaces(String plc, final Runnable cb) {
        // Stored before the switch so that a later restore for the search tab sees this query.
        mTabSearchMap.put(TAB_SEARCH_RESULTS, plc);
        mTabsInitializing = true;
        mTabhost.setCurrentTab(1);
        // Must be cleared right after the switch; if it stayed set, later tab changes by the user
        // would load nothing.
        mTabsInitializing = false;
        TextHttpResponseHandler rh = new GooglePlacesResponseHandler() {
            @Override
            public void onPlacesResult(List<GooglePlace> places) {
                mSearchPlaceAdapter.setPlaces(places);
                // Unlike in searchNearby, cb is optional here.
                if (cb != null) {
                    cb.run();
                }
            }

            @Override
            public void onFailure(String message) {
                showMessage("Unable to search places: " + message);
            }
        };
        // Location-biased parameters when a location is known, otherwise the default set; the
        // query is added either way.
        RequestParams params;
        if (mLatestLocation != null) {
            params = GoogleAPIUtils.createPlaceParams(
                    mLatestLocation.getLatitude(), mLatestLocation.getLongitude());
        } else {
            params = GoogleAPIUtils.getPlaceDefaultParams();
        }
        params.add("query", plc);
        // A null query sends no request, so the search list keeps its previous rows; an empty
        // string still sends one.
        if (plc != null) {
            rh = ProgressDialogResponseHandler.wrap(getActivity(), "Searching for \"" + plc + "\"", rh);
            GoogleAPIUtils.performTextSearch(params, rh);
        }
    }

    private void getMyPlaces(final Runnable cb) {
        // Posts to the favorites endpoint with no parameters and expects the result to be a JSON
        // array of favorite objects.
        TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.getFavorites(), null, new ServiceResponseHandler("Fetching favorites") {
            @Override
            public void onSuccessWithResponse(TTResponse response) {
                super.onSuccessWithResponse(response);
                try {
                    JSONArray favs = new JSONArray(response.getResult());
                    List<GooglePlace> favPlaces = new ArrayList<>();
                    for (int i = 0; i < favs.length(); i++) {
                        GooglePlace gp = new GooglePlace();
                        JSONObject fav = favs.getJSONObject(i);
                        gp.setLatLng(Location.parseLatLngString(fav.getString("GPSCoordinate")));
                        String strAndDistrict = fav.getString("StreetName");
                        gp.setFavoriteName(fav.getString("FavoriteName"));
                        // StreetName may hold "street/district": "Main St/Downtown" gives name
                        // "Main St" and vicinity and formatted address "Downtown". A value with no
                        // slash or more than one, such as "a/b/c", is used whole for all three.
                        String[] sd = strAndDistrict.split("/");
                        if (sd.length == 2) {
                            gp.setName(sd[0]);
                            gp.setVicinity(sd[1]);
                            gp.setFormattedAddress(sd[1]);
                        } else {
                            gp.setName(strAndDistrict);
                            gp.setVicinity(strAndDistrict);
                            gp.setFormattedAddress(strAndDistrict);
                        }
                        favPlaces.add(gp);
                    }
                    // The list is replaced only after every entry has been read. Any exception,
                    // such as a missing key in one entry, reports a fixed failure message and
                    // skips cb.
                    mMyPlaceAdapter.setPlaces(favPlaces);
                    cb.run();
                } catch (Exception e) {
                    onFailure("Unable to fetch favorites");
                }
            }

            @Override
            public void onFailure(String message) {
                showMessage(message);
            }
        }, getActivity());
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the search field's window token to close the soft keyboard when the fragment stops.
        hideKeyboard(mSearch);
    }

    public void setStreetName(String mStreetName) {
        this.mStreetName = mStreetName;
    }

    public void setLatestLocation(android.location.Location mLatestLocation) {
        this.mLatestLocation = mLatestLocation;
    }

    /**
     * Keeps the shown rows in mPlaces and, while a filter is active, the unfiltered rows in
     * mOriginalPlaces. mType only picks the row icon and which address field is shown.
     */
    static class PlaceAdapter extends BaseAdapter implements Filterable {
        private List<GooglePlace> mPlaces = new ArrayList<>();
        private List<GooglePlace> mOriginalPlaces;
        private BaseActivity mBaseActivity;
        private PlaceType mType;

        public PlaceAdapter(BaseActivity baseActivity, GooglePlace[] places) {
            mBaseActivity = baseActivity;
            if (places != null) {
                // A null array leaves the empty ArrayList. A given array is wrapped by
                // Arrays.asList, so the list is backed by that array.
                mPlaces = Arrays.asList(places);
            }
        }

        public static PlaceAdapter newMyPlaceAdapter(BaseActivity ba) {
            PlaceAdapter pa = new PlaceAdapter(ba, null);
            pa.mType = PlaceType.MY;
            return pa;
        }


        public static PlaceAdapter newSearchPlaceAdapter(BaseActivity ba) {
            PlaceAdapter pa = new PlaceAdapter(ba, null);
            pa.mType = PlaceType.SEARCH;
            return pa;
        }

        public static PlaceAdapter newNearbyPlaceAdapter(BaseActivity ba) {
            PlaceAdapter pa = new PlaceAdapter(ba, null);
            pa.mType = PlaceType.NEARBY;
            return pa;
        }

        /**
         * This replaces the list and drops the saved unfiltered one, so a later filter or clear
         * starts from the fresh list.
         */
        public void setPlaces(List<GooglePlace> places) {
            mOriginalPlaces = null;
            mPlaces = places;
            notifyDataSetChanged();
        }

        private List<GooglePlace> getOriginalPlaces() {
            // The saved original while a filter is active, otherwise the current list.
            return mOriginalPlaces != null ? mOriginalPlaces : mPlaces;
        }

        public void setFilteredPlaces(List<GooglePlace> filteredPlaces) {
            // The original is saved only on the first filter. For example, [A,B,C] filtered to [A]
            // keeps [A,B,C] saved, and the next filter searches all three again.
            if (mOriginalPlaces == null) {
                mOriginalPlaces = mPlaces;
            }
            mPlaces = filteredPlaces;
            notifyDataSetChanged();
        }

        public void clearFilter() {
            // Does nothing when no filter is active.
            if (mOriginalPlaces != null) {
                mPlaces = mOriginalPlaces;
                mOriginalPlaces = null;
                notifyDataSetChanged();
            }
        }

        public void clear() {
            // Acts on the list being shown, which during filtering is the filtered one, not the
            // saved original.
            mPlaces.clear();
            notifyDataSetChanged();
        }

        public void add(GooglePlace place) {
            mPlaces.add(place);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPlaces.size();
        }

        @Override
        public GooglePlace getItem(int position) {
            return mPlaces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates a new row.
            View v = LayoutInflater.from(mBaseActivity).inflate(R.layout.view_item_place, null);
            GooglePlace place = getItem(position);
            String street = place.getName();
            String district = null;
            int icResId = 0;
            // MY and SEARCH rows show the formatted address under the street, NEARBY rows show the
            // vicinity. For favorites both fields hold the same text, set in getMyPlaces.
            switch (mType) {
                case MY:
                    icResId = R.drawable.ic_tab_bar_my_places_holo_dark;
                    district = place.getFormattedAddress();
                    break;
                case SEARCH:
                    icResId = R.drawable.ic_tab_bar_search_results_holo_dark;
                    district = place.getFormattedAddress();
                    break;
                case NEARBY:
                    icResId = R.drawable.ic_tab_bar_nearby_results_holo_dark;
                    district = place.getVicinity();
                    break;
                default:
                    break;
            }
            mBaseActivity.setTextToChildView(v, R.id.tt_favorite_name, place.getFavoriteName());
            mBaseActivity.setTextToChildView(v, R.id.tt_place_street, street);
            mBaseActivity.setTextToChildView(v, R.id.tt_place_district, district);
            mBaseActivity.setImageResourceToChildView(v, R.id.tt_place_icon, icResId);
            return v;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. Android runs performFiltering on a worker thread
            // and publishResults on the UI thread.
            return new Filter() {
                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // An empty constraint restores the saved list instead of publishing the
                    // worker's copy, so no original stays saved.
                    if (StringUtils.nullOrEmpty(constraint.toString())) {
                        clearFilter();
                    } else {
                        setFilteredPlaces((List<GooglePlace>) results.values);
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final String sCon = constraint.toString();
                    FilterResults fr = new FilterResults();
                    List<GooglePlace> places;
                    if (StringUtils.nullOrEmpty(constraint.toString())) {
                        places = getOriginalPlaces();
                    } else {
                        places = new ArrayList<>();
                        // Loops over a copy of the unfiltered list. A place is kept if its
                        // formatted address, name or vicinity contains the text; null fields never
                        // match.
                        for (GooglePlace gp : new ArrayList<>(getOriginalPlaces())) {
                            if (contains(gp.getFormattedAddress(), sCon) ||
                                    contains(gp.getName(), sCon) || contains(gp.getVicinity(), sCon)) {
                                places.add(gp);
                            }
                        }
                    }
                    fr.values = places;
                    fr.count = places.size();
                    return fr;
                }

                private boolean contains(String l, String r) {
                    if (l == null) {
                        return false;
                    }
                    // Matching is case-insensitive and matches substrings, e.g. "main" matches
                    // "Main St". Both sides are lowered with Locale.US.
                    return l.toLowerCase(Locale.US).contains(r.toLowerCase(Locale.US));
                }
            };
        }
    }

    /**
     * Read at tap time, so it may be set before or after the view exists.
     */
    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public static interface Callback {
        public void onPlaceChosen(Location loc);
    }

    /**
     * Selects the row icon and the address field in getView.
     */
    enum PlaceType {
        MY, SEARCH, NEARBY
    }
}
