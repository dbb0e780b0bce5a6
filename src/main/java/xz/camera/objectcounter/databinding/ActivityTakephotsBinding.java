/*
 * Implements ViewBinding with one field, a RelativeLayout root, which getRoot returns unchanged as
 * the binding's root view.
 */
package xz.camera.objectcounter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTakephotsBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
