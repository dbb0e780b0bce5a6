package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX's ViewBinding interface, which is not served here.
 */
public interface ViewBinding {
    View getRoot();
}
