/*
 * Holds typed references to the views of the activity_main layout, so callers reach them without
 * repeated lookups. inflate builds the view tree from the layout and hands it to bind. bind looks
 * up each required ID in a fixed order. It then either builds the binding through the private
 * constructor or throws, naming the first missing ID. getRoot returns the RelativeLayout the tree
 * was bound from.
 */
package xz.camera.objectcounter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import xz.camera.objectcounter.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root of the bound tree; bind casts the view it is given to this type, so a root of any other
     * class fails with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final FrameLayout frameContainer;

    /**
     * Filled from the view under R.id.cameraRecyclerView, an ID that differs from the field name.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final ImageView topIcon;

    @NonNull
    public final ImageView bottomIcon;

    @NonNull
    public final ImageView centerIcon;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final FrameLayout frameOverlay;

    @NonNull
    public final RecyclerView resultRecyclerView;

    @NonNull
    public final TextView statusText;

    /**
     * Holds the view found under R.id.ad, passed in as the last constructor argument.
     */
    @NonNull
    public final View dividerView;

    /**
     * Called only from bind, after every lookup has succeeded, so each stored field is non-null.
     */
    private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
            @NonNull FrameLayout frameContainer, @NonNull RelativeLayout cameraBottomLayout,
            @NonNull RecyclerView recyclerView, @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon, @NonNull ImageView topIcon,
            @NonNull ImageView bottomIcon, @NonNull ImageView centerIcon,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull FrameLayout frameOverlay,
            @NonNull RecyclerView resultRecyclerView, @NonNull TextView statusText,
            @NonNull TextView treeText, @NonNull View view) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.frameContainer = frameContainer;
        this.recyclerView = recyclerView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topIcon = topIcon;
        this.bottomIcon = bottomIcon;
        this.centerIcon = centerIcon;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.frameOverlay = frameOverlay;
        this.resultRecyclerView = resultRecyclerView;
        this.statusText = statusText;
        this.dividerView = view;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent, so the root gets no parent layout params and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false even when attaching, so the root still gets layout
        // params from parent and is then added by hand. Passing attachToParent as true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so that after a break it names the view that was not
        // found.
        int id;
        // Each failed lookup leaves this labeled block early, and falling out of it means a
        // required view is absent. For example, if checkBox exists but frameContainer does not,
        // the exception names frameContainer's ID and no later IDs are checked.
        missingId: {
            id = R.id.checkBox;
            CheckBox checkBox = rootView.findViewById(id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.frameContainer;
            FrameLayout frameContainer = rootView.findViewById(id);
            if (frameContainer == null) {
                break missingId;
            }

            id = R.id.cameraBottomLayout;
            RelativeLayout cameraBottomLayout = rootView.findViewById(id);
            if (cameraBottomLayout == null) {
                break missingId;
            }

            id = R.id.cameraRecyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.leftIcon;
            ImageView leftIcon = rootView.findViewById(id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.rightIcon;
            ImageView rightIcon = rootView.findViewById(id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.topIcon;
            ImageView topIcon = rootView.findViewById(id);
            if (topIcon == null) {
                break missingId;
            }

            id = R.id.bottomIcon;
            ImageView bottomIcon = rootView.findViewById(id);
            if (bottomIcon == null) {
                break missingId;
            }

            id = R.id.centerIcon;
            ImageView centerIcon = rootView.findViewById(id);
            if (centerIcon == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.frameOverlay;
            FrameLayout frameOverlay = rootView.findViewById(id);
            if (frameOverlay == null) {
                break missingId;
            }

            id = R.id.resultRecyclerView;
            RecyclerView resultRecyclerView = rootView.findViewById(id);
            if (resultRecyclerView == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.treeText;
            TextView treeText = rootView.findViewById(id);
            if (treeText == null) {
                break missingId;
            }

            id = R.id.ad;
            View ad = rootView.findViewById(id);
            if (ad == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view.
            return new ActivityMainBinding((RelativeLayout) rootView, checkBox, frameContainer, cameraBottomLayout, recyclerView, leftIcon, rightIcon, topIcon, bottomIcon, centerIcon, swipeRefreshLayout, frameOverlay, resultRecyclerView, statusText, treeText, ad);
        }
        // Turns the numeric ID into its resource name, so the exception message shows the layout's
        // ID name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
