/*
 * Builds the drawer menu: a list with one row per MenuItem constant, and the stored user's first
 * and last name. A tap passes the chosen constant to the Callback given through setCallback, and
 * taps are ignored while no callback is set. MenuAdapter turns each constant into a row that shows
 * its string resource. The name fields are filled only when a stored user can be restored.
 */
package net.garsarex.passenger.mobile.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.garsarex.android.utils.adapters.BaseArrayAdapter;
import net.garsarex.passenger.mobile.android.R;
import net.garsarex.passenger.mobile.android.model.User;

public class MenuFragment extends Fragment {

    private ListView mMenu;
    private MenuAdapter mMenuAdapter;
    private Callback mCallback;

    public interface Callback {
        public void onMenuSelected(MenuItem item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        mMenu = (ListView) view.findViewById(R.id.ttp_menu_list);
        // The adapter starts empty and is filled from values(), which returns the constants in
        // declaration order, so that order is the row order.
        mMenuAdapter = new MenuAdapter(getActivity(), 0, new ArrayList<MenuItem>());
        mMenu.setAdapter(mMenuAdapter);
        mMenuAdapter.addAll(MenuItem.values());
        mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    // The row position indexes the adapter directly, so the tapped row gives its
                    // own constant.
                    mCallback.onMenuSelected(mMenuAdapter.getItem(position));
                }
            }
        });

        // When the restore returns null, the name fields keep the text from the layout.
        User user = new User().restoreFromStorage();
        if(user!=null){
            ((TextView) view.findViewById(R.id.ttp_user_fist_name)).setText(user.getFirstName());
            ((TextView) view.findViewById(R.id.ttp_user_last_name)).setText(user.getLastName());
        }

        return view;
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Each constant carries the string resource id of its label, so adding a constant adds a menu
     * row.
     */
    public enum MenuItem {
        Bookings(R.string.ttp_menu_bookings),
        Profile_Info(R.string.ttp_menu_profile),
        Payment_Info(R.string.ttp_menu_payment),
        Support(R.string.ttp_menu_support),
        About(R.string.ttp_menu_about);

        private int text;

        MenuItem(int text) {
            this.text = text;
        }

        public int getText() {
            return text;
        }
    }

    class MenuAdapter extends BaseArrayAdapter<MenuItem> {
        public MenuAdapter(Context context, int textViewResourceId, ArrayList<MenuItem> values) {
            super(context, textViewResourceId, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView; context comes from
            // BaseArrayAdapter.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_main_drawer_list_item, parent, false);
            MenuItem menuItem = getItem(position);
            ((TextView) view.findViewById(R.id.tp_menu_item)).setText(menuItem.getText());
            return view;
        }
    }
}
