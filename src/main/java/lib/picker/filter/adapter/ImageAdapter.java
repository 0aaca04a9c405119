package lib.picker.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovel.quicksave.R;
import com.bumptech.glide.Glide;

import lib.picker.filter.entity.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows images as thumbnails in a grid; a ticked box marks a picked one.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MediaHolder> {
  public final Context context;
  public final ArrayList<ImageFile> items = new ArrayList<>();
  /**
   * Set on every cell; the cell's tag is its entity.
   */
  public View.OnClickListener clickListener;

  public ImageAdapter(Context context) {
    this.context = context;
  }

  public void refresh(List<ImageFile> files) {
    items.clear();
    items.addAll(files);
    notifyDataSetChanged();
  }

  @NonNull @Override public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.vw_item_media_pick, parent, false);
    return new MediaHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
    ImageFile file = items.get(position);
    Glide.with(context).load(new File(file.path)).into(holder.thumbnail);
    holder.checkBox.setChecked(file.selected);
    holder.itemView.setTag(file);
    holder.itemView.setOnClickListener(clickListener);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class MediaHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final CheckBox checkBox;

    public MediaHolder(@NonNull View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.iv_media_thumbnail);
      checkBox = itemView.findViewById(R.id.cb_media_pick);
    }
  }
}
