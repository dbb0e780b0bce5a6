package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for AndroidX RecyclerView's GridLayoutManager, which is not served here: the number of
 * columns that RecyclerView lays its items out in.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // Only stores the count; unlike RecyclerView's GridLayoutManager, it measures and lays out
        // no children.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
