/*
 * Implements ViewBinding with one field, a LinearLayout root, which getRoot returns unchanged as
 * the binding's root view.
 */
package xz.camera.objectcounter.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogAdOrPayBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
