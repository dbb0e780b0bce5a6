/*
 * Shows saved image files as a two-column grid of square thumbnails, each with a checkbox and a
 * short name taken from the file path. A long press on any thumbnail puts the whole adapter into
 * select mode and re-binds every row so the checkboxes appear with each bean's stored state.
 * Checkbox changes are written into the FileBean objects held in files, so setAllChecked and
 * callers reading getFiles work on that same state. A plain tap reports the item's file path to
 * the listener, and exitSelectMode hides the checkboxes again.
 */
package xz.camera.objectcounter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import xz.camera.objectcounter.R;
import xz.camera.objectcounter.bean.FileBean;
import xz.camera.objectcounter.util.DensityUtils;
import xz.camera.objectcounter.util.ImageLoader;
import xz.camera.objectcounter.util.ScreenUtils;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * Read by onBindViewHolder to decide checkbox visibility; set to true only in onLongClick and
     * back to false only in exitSelectMode.
     */
    private boolean selectMode = false;

    private final RelativeLayout.LayoutParams itemParams;
    private final List<FileBean> files = new ArrayList<>();

    private final Context context;
    private OnItemActionListener listener;

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see the check states written
     * by the checkboxes, and any change they make is not followed by a notify.
     */
    public List<FileBean> getFiles() {
        return files;
    }

    public HistoryAdapter(Context context){
        this.context = context;
        // Each thumbnail is a square of side (screen width − 48dp)/2; for example, a 1080px screen
        // where 48dp is 144px gives (1080 − 144)/2 = 468px. This one LayoutParams object is shared
        // by every bound thumbnail.
        itemParams = new RelativeLayout.LayoutParams((ScreenUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(context, 48))/2,
                (ScreenUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(context, 48))/2);
        // Margins are 8dp left, 16dp top, 8dp right and none at the bottom.
        itemParams.setMargins(DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(this.context, 8), 0);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final CheckBox checkBox;
        private final TextView nameText;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            checkBox = itemView.findViewById(R.id.check_box);
            nameText = itemView.findViewById(R.id.name_text);
        }
    }

    /**
     * Only the first long press re-binds all items to show the checkboxes. It returns true, so
     * the long press is consumed and lifting the finger does not also open the item.
     */
    private boolean onLongClick(View view){
        if(!selectMode){
            selectMode = true;
            notifyDataSetChanged();
            if(listener != null){
                listener.onSelectModeEntered();
            }
        }
        return true;
    }

    /**
     * The position is the one captured when the row was bound, used as an index into files.
     */
    private void onItemClick(int position, View view){
        if(listener != null){
            listener.onItemOpened(files.get(position).getFilePath());
        }
    }

    /**
     * Storing the state in the bean lets it survive view recycling, because the next bind reads it
     * back from the bean.
     */
    private void onItemCheckChanged(int position, CompoundButton compoundButton, boolean isCheck){
        files.get(position).setCheckState(isCheck);
    }

    public void exitSelectMode(){
        selectMode = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.thumbnail.setLayoutParams(itemParams);
        ImageLoader.loadUrlCropped(context, holder.thumbnail, files.get(position).getFilePath(), DensityUtils.dpToPx(context, 8));
        // Listeners are replaced on every bind so that the lambdas capture the position the holder
        // currently shows.
        holder.thumbnail.setOnLongClickListener(this::onLongClick);
        holder.thumbnail.setOnClickListener(v -> onItemClick(position, v));
        // The listener is attached before setChecked below, so the bind fires it with the value
        // just read from that same bean; this writes back an unchanged value.
        holder.checkBox.setOnCheckedChangeListener((button, isChecked) -> onItemCheckChanged(position, button,isChecked));
        // Checkboxes are shown only in select mode, and in that mode each one mirrors its bean's
        // check state.
        if(selectMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            if(files.get(position).isCheckState()){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.nameText.setVisibility(View.VISIBLE);
        try{
            // shows the part of the file name before the first '-'
            String[] splits = files.get(position).getFilePath().split("/");
            // For example, a path ending "/apple-12.jpg" gives the last segment "apple-12.jpg" and
            // shows "apple". A name with no '-' is shown whole, with its extension. If an
            // exception is thrown, it is printed and the text keeps whatever the recycled view
            // last held.
            holder.nameText.setText(splits[splits.length-1].split("-")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new HistoryViewHolder(itemView);
    }

    /**
     * Sets every bean, then re-binds all rows. The checkboxes only show the new state while
     * selectMode is true.
     */
    public void setAllChecked(boolean isChecked){
        for(FileBean fileBean: files){
            fileBean.setCheckState(isChecked);
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the caller's entries into the adapter's own list, so later changes to the passed list
     * do not affect the grid. The FileBean objects themselves are shared.
     */
    public void setFiles(List<FileBean> files) {
        this.files.clear();
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onSelectModeEntered fires once when a long press first turns on select mode. onItemOpened
     * receives the tapped item's file path.
     */
    public interface OnItemActionListener{
        void onSelectModeEntered();
        void onItemOpened(String imagePath);
    }
}
