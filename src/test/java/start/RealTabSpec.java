package start;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets Android's own TabHost.TabSpec run beside {@link RealTabHost}; named in robolectric.properties. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
