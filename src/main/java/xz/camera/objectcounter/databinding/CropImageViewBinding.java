/*
 * Implements ViewBinding with one field, a plain View root, which getRoot returns unchanged as the
 * root.
 */
package xz.camera.objectcounter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CropImageViewBinding implements ViewBinding {
    @NonNull
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
