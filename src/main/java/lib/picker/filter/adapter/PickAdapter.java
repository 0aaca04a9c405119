/*
 * Subclasses choose the row style once, through the constructor's thumbnails flag, and refresh
 * replaces all items. Each row's checkbox mirrors the entity's selected field, and the row's tag
 * is the entity. The activities' click listeners read the file from the tapped view, change
 * selected and their picked list, then have the row rebound by its index in items.
 */
package lib.picker.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovel.quicksave.R;
import com.bumptech.glide.Glide;

import lib.picker.filter.entity.PickedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pickers' lists: files by name, or as thumbnails in a grid; a ticked box marks a picked one.
 */
public class PickAdapter<T extends PickedFile> extends RecyclerView.Adapter<PickAdapter.Holder> {
  public final Context context;
  public final ArrayList<T> items = new ArrayList<>();
  private final boolean thumbnails;
  /**
   * Set on every row; the row's tag is its entity.
   */
  public View.OnClickListener clickListener;

  public PickAdapter(Context context, boolean thumbnails) {
    this.context = context;
    this.thumbnails = thumbnails;
  }

  public void refresh(List<T> files) {
    items.clear();
    // Entities are held by reference, so a selected flag set on one also shows in any later
    // refresh that holds it.
    items.addAll(files);
    notifyDataSetChanged();
  }

  @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    int layout = thumbnails ? R.layout.vw_item_media_pick : R.layout.vw_item_file_pick;
    return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
  }

  @Override public void onBindViewHolder(@NonNull Holder holder, int position) {
    T file = items.get(position);
    if (thumbnails) {
      // Glide loads the thumbnail from the file at path. The title stays unset in this mode, and
      // the thumbnail stays unset in name mode.
      Glide.with(context).load(new File(file.path)).into(holder.thumbnail);
    } else {
      holder.title.setText(file.name);
    }
    // Set on every bind, since a recycled row would otherwise keep the tick of the file it showed
    // before.
    holder.checkBox.setChecked(file.selected);
    holder.itemView.setTag(file);
    holder.itemView.setOnClickListener(clickListener);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class Holder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView thumbnail;
    public final CheckBox checkBox;

    public Holder(@NonNull View itemView) {
      super(itemView);
      // All three views are looked up whichever layout was inflated; binding touches only the ones
      // the mode uses.
      title = itemView.findViewById(R.id.tv_file_title);
      thumbnail = itemView.findViewById(R.id.iv_media_thumbnail);
      checkBox = itemView.findViewById(R.id.cb_file_pick);
    }
  }
}
