package net.garsarex.android.utils.model;

import net.garsarex.android.utils.app.Application;
import net.garsarex.android.utils.misc.GsonUtil;

/**
 * Base class for models that persist their state
 */
public abstract class Storage<T extends Storage> {


    /**
     * Saves this object as JSON in the shared data
     */
    public void saveInStorage() {
        Application.shareData(getStorageID(), GsonUtil.toJson(this));
    }

    /**
     * Returns the model stored in the shared data, or null if none is stored
     */
    @SuppressWarnings("unchecked")
    public T restoreFromStorage() {
        String jsonData = Application.getSharedData(getStorageID());
        // Nothing stored gives null instead of a new empty model.
        if (jsonData != null) {
            return (T) GsonUtil.fromJson(jsonData, this.getClass());
        }
        return null;
    }

    /**
     * Removes this object from storage
     */
    public void removeFromStorage() {
        // Storing null under the id is how the entry is cleared.
        Application.shareData(getStorageID(), null);
    }

    /**
     * Gets the id used for storing the object in the shared data.
     * @return the class name
     */
    public String getStorageID() {
        return this.getClass().getName();
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
