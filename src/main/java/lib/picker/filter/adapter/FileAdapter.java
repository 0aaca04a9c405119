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

import lib.picker.filter.entity.PickedFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists files by name. maxNumber is the most files the picker returns.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {
  public final Context context;
  public final int maxNumber;
  public final ArrayList<PickedFile> items = new ArrayList<>();
  /**
   * Set on every row; the row's tag is its entity.
   */
  public View.OnClickListener clickListener;

  public FileAdapter(Context context, int maxNumber) {
    this.context = context;
    this.maxNumber = maxNumber;
  }

  public void refresh(List<PickedFile> files) {
    items.clear();
    items.addAll(files);
    notifyDataSetChanged();
  }

  @NonNull @Override public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.vw_item_file_pick, parent, false);
    return new FileHolder(view);
  }

  @Override public void onBindViewHolder(@NonNull FileHolder holder, int position) {
    PickedFile file = items.get(position);
    holder.title.setText(file.name);
    holder.checkBox.setChecked(file.selected);
    holder.itemView.setTag(file);
    holder.itemView.setOnClickListener(clickListener);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class FileHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final CheckBox checkBox;

    public FileHolder(@NonNull View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tv_file_title);
      checkBox = itemView.findViewById(R.id.cb_file_pick);
    }
  }
}
