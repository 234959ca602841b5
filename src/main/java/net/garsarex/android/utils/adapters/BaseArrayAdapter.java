package net.garsarex.android.utils.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter that keeps its context at hand for the subclasses' getView.
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

	protected Context context;

	public BaseArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}
}
