/*
 * Shows the passenger's orders in a swipeable pager, with one list page per BookingStatus value,
 * and each page fetches its orders from the order-history service. onCreate builds one
 * ItemsFragment per status in enum order and gives that same list to the pager adapter, so page
 * index, fragment index and getByPosition must all agree. The page-change listener and refresh()
 * reach the fragments through that shared list. A fragment loads when its view is first created
 * only while the activity-wide mFirstLoad flag is still false; otherwise it loads when its page is
 * selected while its list is empty. Tapping an order either re-fetches a current order and routes
 * by its status, or opens a detail dialog.
 */
package net.garsarex.passenger.mobile.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;

import net.garsarex.android.core.models.BookingStatus;
import net.garsarex.android.core.models.Order;
import net.garsarex.android.core.services.TTAsyncHttpClient;
import net.garsarex.android.utils.app.Application;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.dialogs.OrderFullInfoDialog;
import net.garsarex.passenger.mobile.android.fragments.order.history.OrderHistoryAdapter;
import net.garsarex.passenger.mobile.android.misc.StringUtils;
import net.garsarex.passenger.mobile.android.services.ServiceResponseHandler;
import net.garsarex.passenger.mobile.android.services.TTURL;

public class OrderHistoryActivity extends BaseActivity {

    public static final String TAG = OrderHistoryActivity.class.getSimpleName();
    private BookingCollectionPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Shared by all fragments and set by the first fragment whose view is created, so later
     * fragments skip the load in onCreateView and rely on onPageSelected instead.
     */
    private boolean mFirstLoad;
    /**
     * Index i holds the fragment for BookingStatus.values()[i]; the pager adapter reads this same
     * list, so it must not be reordered after onCreate.
     */
    private LinkedList<ItemsFragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_past_booking_collection);

        setTitle(R.string.tt_past_booking_header);

        mFragments = new LinkedList<ItemsFragment>();

        for (BookingStatus status : BookingStatus.values()) {
            ItemsFragment itemsFragment = new ItemsFragment();
            itemsFragment.setBookingStatus(status);
            mFragments.add(itemsFragment);

        }
        mPagerAdapter = new BookingCollectionPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Forwards the selection to the fragment at the new index, which loads only if its
                // list is still empty.
                mFragments.get(i).onPageSelected(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Reloads only the page currently shown, clearing its list first; other pages keep their data.
     */
    public void refresh() {
        mFragments.get(mViewPager.getCurrentItem()).onRefresh();
    }

    /**
     * Serves the prebuilt fragments by index instead of creating new ones in getItem, so each page
     * always gets the instance configured in onCreate.
     */
    public class BookingCollectionPagerAdapter extends FragmentStatePagerAdapter {
        private LinkedList<ItemsFragment> fragments;

        public BookingCollectionPagerAdapter(FragmentManager fm, LinkedList<ItemsFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        /**
         * After a recreation the pager hands back the fragments it restored, so the list is
         * pointed at them for the page listener and refresh().
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemsFragment fragment = (ItemsFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from getByPosition, so they match the fragments only while that mapping
            // follows values() order.
            return BookingStatus.getByPosition(position).getName();
        }
    }

    public static class ItemsFragment extends Fragment implements PageSelectionManager {

        private static final String ARG_STATUS = "status";
        private OrderHistoryAdapter mBookAdapter;
        private ListView mListView;
        private BookingStatus mBookingStatus;
        /**
         * Every call passes offset 0 with this limit, so each page is fetched in a single request
         * of up to 2000 orders.
         */
        private int pageSize = 2000;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_past_booking_status, container, false);
            mBookingStatus = BookingStatus.values()[getArguments().getInt(ARG_STATUS)];
            mListView = (ListView) rootView.findViewById(R.id.past_booking_list);
            // Starts empty; rows arrive only through the success callback in loadMore.
            mBookAdapter = new OrderHistoryAdapter(mListView.getContext(), R.layout.view_past_booking_item, new ArrayList<Order>());
            mBookAdapter.setColor(mBookingStatus.getColor());
            mListView.setAdapter(mBookAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Order order = mBookAdapter.getItem(i);
                    // An id of 0 is treated as unusable and only produces a message.
                    if (order.getOrderId() == 0) {
                        Application.showMessage("Something is wrong !");
                    } else {
                        // Current orders are fetched again, so routing uses the server's latest
                        // status rather than the listed copy; other statuses open a detail dialog
                        // with the listed order.
                        if (mBookingStatus.getStatus() == BookingStatus.CURRENT.getStatus()) {
                            CommonAction commonAction = new CommonAction();
                            commonAction.getOrder(order.getOrderId(), getActivity(), new CommonAction.ActionManager<Order>() {
                                @Override
                                public void onActionCompleted(final Order receivedOrder) {
                                    // Status 0 reopens the booking screen, 1 only reports expiry
                                    // and 2 opens the ride screen; any other value does nothing.
                                    // Both screens receive the id under the same extra key.
                                    if (receivedOrder.getStatus() == Order.CURRENT) {
                                        Intent intent = new Intent(getActivity(), BookingActivity.class);
                                        intent.putExtra("__order__id__", receivedOrder.getOrderId());
                                        startActivity(intent);
                                    } else if (receivedOrder.getStatus() == Order.EXPIRED) {
                                        Application.showMessage("Order is expired");
                                    } else if (receivedOrder.getStatus() == Order.ASSIGNED_TO_DRIVER) {
                                        //Move to ride activity with order id
                                        Intent intent = new Intent(getActivity(), RideActivity.class);
                                        intent.putExtra("__order__id__", receivedOrder.getOrderId());
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onActionCompletedWithError(String errorMessage) {
                                    Application.showMessage(errorMessage);
                                }
                            });
                        } else {
                            OrderFullInfoDialog bookFullInfoDialog = new OrderFullInfoDialog(getActivity());
                            bookFullInfoDialog.setBookingStatus(mBookingStatus);
                            bookFullInfoDialog.setOrder(order);
                            bookFullInfoDialog.show();
                        }
                    }
                }
            });
            // Only the first fragment to build its view loads here; toggling the flag blocks the
            // rest.
            OrderHistoryActivity activity = (OrderHistoryActivity) getActivity();
            if (activity.mFirstLoad == false) {
                loadMore(0, pageSize, mBookingStatus.getStatus());
                activity.mFirstLoad = !activity.mFirstLoad;
            }
            return rootView;
        }

        /**
         * Sends Start, Limit and Status as strings, e.g. 0, 2000 and the page's status value.
         * Results are appended, so callers must clear the adapter first to avoid duplicates.
         */
        private void loadMore(int offset, int pageSize, int status) {
            RequestParams params = new RequestParams();
            params.put("Start", StringUtils.number2String(offset));
            params.put("Limit", StringUtils.number2String(pageSize));
            params.put("Status", StringUtils.number2String(status));
            TTAsyncHttpClient.postAsyncWithProgressBar(TTURL.getOrderHistory(), params, new ServiceResponseHandler<Order[]>(Order[].class, "Please wait...") {
                @Override
                public void onSuccess(Order[] orders) {
                    // A null or empty reply leaves the list as it is.
                    if (orders != null && orders.length > 0) {
                        mBookAdapter.addAll(orders);
                    }
                }

                @Override
                public void onFailure(final String message) {
                    Application.showMessage(message);
                }
            }, getActivity());

        }

        @Override
        public void onPageSelected(int position) {
            // Loads only when the selected position maps to this fragment's own status and it has
            // no rows yet, so revisiting a filled page makes no new request.
            BookingStatus pageBookingStatus = BookingStatus.getByPosition(position);
            if (mBookAdapter.isEmpty() && pageBookingStatus != null && pageBookingStatus.getStatus() == mBookingStatus.getStatus()) {
                loadMore(0, pageSize, mBookingStatus.getStatus());
            }
        }

        @Override
        public void onRefresh() {
            // Clearing before the reload keeps the appended results from doubling the list.
            if (mBookAdapter != null && !mBookAdapter.isEmpty()) {
                mBookAdapter.clear();
            }
            loadMore(0, pageSize, mBookingStatus.getStatus());
        }

        public void setBookingStatus(BookingStatus mBookingStatus) {
            this.mBookingStatus = mBookingStatus;
            // Kept in the arguments too, so a fragment the pager restores knows its status.
            Bundle args = new Bundle();
            args.putInt(ARG_STATUS, mBookingStatus.ordinal());
            setArguments(args);
        }
    }

    interface PageSelectionManager {
        void onPageSelected(int position);

        void onRefresh();
    }
}
