/*
 * Puts a new fragment into a container view in one committed transaction, with no tag and no
 * back-stack entry.
 */
package net.garsarex.android.utils.misc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    public static void replace(FragmentManager fragmentManager, int id, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment, null);
        fragmentTransaction.commit();
    }
}
