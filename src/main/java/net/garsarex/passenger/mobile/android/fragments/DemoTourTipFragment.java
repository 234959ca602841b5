package net.garsarex.passenger.mobile.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.garsarex.passenger.mobile.android.R;

/**
 * One page of the demo tour: a tip's image and its title. Both are kept in the arguments, so a
 * page the pager recreates shows the same tip.
 */
public class DemoTourTipFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_IMAGE = "image";

    public static DemoTourTipFragment getInstance(String title, int imageRes) {
        DemoTourTipFragment f = new DemoTourTipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_IMAGE, imageRes);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_demo_tour_tip, container, false);
        Bundle args = getArguments();
        ((ImageView) v.findViewById(R.id.tt_demo_tour_tip_image)).setImageResource(args.getInt(ARG_IMAGE));
        ((TextView) v.findViewById(R.id.tt_demo_tour_tip_title)).setText(args.getString(ARG_TITLE));
        return v;
    }
}
