package start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run under Robolectric, whose default TabHost shadow keeps tabs apart
 * from the views. Named in robolectric.properties, so every run, the start included, uses it.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
