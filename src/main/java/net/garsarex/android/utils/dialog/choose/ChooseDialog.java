package net.garsarex.android.utils.dialog.choose;

import android.content.Context;

import java.util.List;

import net.garsarex.android.utils.common.SimpleCallback;

/**
 * Base choose dialog
 *
 * @param <T> The data type
 */
public abstract class ChooseDialog<T> {

    protected List<T> mObjects;
    protected Context mContext;

    public ChooseDialog(final Context context, final List<T> objects) {
        mContext = context;
        mObjects = objects;
    }

    /**
     * Choose a option from the dialog
     *
     * @param simpleCallback The callback called with the selected object
     */
    public void choose(final SimpleCallback<T> simpleCallback) {
        // Preloaded objects skip loading; an empty list still counts as loaded.
        if (mObjects != null) {
            chooseObject(simpleCallback);
        } else {
            loadObject(new SimpleCallback<List<T>>() {
                @Override
                public void onDone(List<T> t) {
                    // The loaded list is cached, so later calls to choose do not load again. A
                    // null result loads again next time.
                    mObjects = t;
                    // The selection runs from inside the load callback, so it may start on
                    // whatever thread loadObject reports on.
                    chooseObject(simpleCallback);
                }
            });
        }
    }

    /**
     * Chooses an object from the dialog. Called when all dialog objects are loaded
     *
     * @param simpleCallback Callback with the selected object
     */
    protected abstract void chooseObject(SimpleCallback<T> simpleCallback);

    /**
     * Loads all objects from this object.
     * If dialog is constructed with the objects, this is not called.
     *
     * @param simpleCallback Callback with the loaded data
     */
    protected abstract void loadObject(SimpleCallback<List<T>> simpleCallback);
}
