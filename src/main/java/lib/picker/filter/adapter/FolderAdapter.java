/*
 * Holds folder paths as plain strings, and refresh replaces them all and redraws every row. Rows
 * reuse the file-row layout, showing only the last path segment and ticking the row equal to
 * folderPath. Taps go to clickListener, which reads the full path back from the row's tag.
 */
package lib.picker.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovel.quicksave.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders that hold the picker's files, by folder name. folderPath is the folder whose
 * files are showing; its row is ticked.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
  public final Context context;
  public final boolean isImage;
  public final ArrayList<String> items = new ArrayList<>();
  /**
   * Read only while binding, so a new value ticks its row only once rows are rebound, for example
   * by refresh or a notify call.
   */
  public String folderPath;
  /**
   * Set on every row; the row's tag is the folder's path.
   */
  public View.OnClickListener clickListener;

  public FolderAdapter(Context context, boolean isImage) {
    this.context = context;
    this.isImage = isImage;
  }

  public void refresh(List<String> folders) {
    items.clear();
    // The list passed in is copied, so later changes to it do not reach the adapter.
    items.addAll(folders);
    notifyDataSetChanged();
  }

  @NonNull @Override public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.vw_item_file_pick, parent, false);
    return new FolderHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
    String path = items.get(position);
    // Only the name shows, so folders with the same name in different places look alike; the tag
    // keeps them apart.
    holder.title.setText(new File(path).getName());
    // Exact string match, so a null folderPath ticks no row.
    holder.checkBox.setChecked(path.equals(folderPath));
    holder.itemView.setTag(path);
    holder.itemView.setOnClickListener(clickListener);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class FolderHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final CheckBox checkBox;

    public FolderHolder(@NonNull View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tv_file_title);
      checkBox = itemView.findViewById(R.id.cb_file_pick);
    }
  }
}
