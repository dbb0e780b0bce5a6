/*
 * Shows a list of drawable resource IDs as a grid of square, cropped thumbnails, with the same
 * sizing and item_simple layout as the history grid. Every tap on any item calls the listener's
 * single onClick, with no position or item passed along, so the listener cannot tell which item
 * was pressed.
 */
package xz.camera.objectcounter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.util.DensityUtils;
import xz.camera.objectcounter.util.ImageLoader;
import xz.camera.objectcounter.util.ScreenUtils;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

    /**
     * The square side is (screen width − 48dp)/2, with margins of 8dp left, 16dp top and 8dp
     * right. This one object is shared by all bound thumbnails.
     */
    private final RelativeLayout.LayoutParams itemParams;
    /**
     * Holds drawable resource IDs, which are resolved with context.getDrawable when a row is
     * bound.
     */
    private final List<Integer> items = new ArrayList<>();

    private final Context context;
    private OnItemClickListener listener;

    public SimpleAdapter(Context context){
        this.context = context;
        itemParams = new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(context, 48))/2,
                (ScreenUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(context, 48))/2);
        itemParams.setMargins(DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(this.context, 8), 0);
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    /**
     * The clicked view is ignored, so the listener gets no information about which item was
     * pressed.
     */
    private void onItemClick(View view){
        if(listener != null){
            listener.onClick();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
        holder.thumbnail.setLayoutParams(itemParams);
        // Each bind resolves the resource ID to a Drawable through the framework getDrawable; the
        // SuppressLint annotation above silences lint's warning about this call.
        ImageLoader.loadCropped(context, holder.thumbnail, context.getDrawable(items.get(position)), DensityUtils.dpToPx(context, 8));
        holder.thumbnail.setOnClickListener(this::onItemClick);
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new SimpleViewHolder(itemView);
    }

    /**
     * Copies the given IDs and redraws the whole grid.
     */
    public void setItems(List<Integer> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onClick();
    }
}
