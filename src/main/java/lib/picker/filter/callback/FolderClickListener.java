/*
 * Takes the folder path from the row's tag and marks it as folderAdapter's current folder. It then
 * filters the full activity.videos list rather than the grid's current rows, so switching folders
 * never narrows earlier results.
 */
package lib.picker.filter.callback;

import android.view.View;

import com.qualenix.activity.VideoPickActivity;

import lib.picker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;

/**
 * A tap on a folder shows that folder's videos in the grid, titled with the folder's name.
 */
public class FolderClickListener implements View.OnClickListener {
  private final VideoPickActivity activity;

  public FolderClickListener(VideoPickActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    String path = (String) v.getTag();
    activity.folderAdapter.folderPath = path;
    ArrayList<VideoFile> inFolder = new ArrayList<>();
    for (VideoFile file : activity.videos) {
      // Only videos directly in the folder match; a file in a subfolder has a different parent and
      // is left out.
      if (path.equals(new File(file.path).getParent())) {
        inFolder.add(file);
      }
    }
    activity.videoAdapter.refresh(inFolder);
    // Leaving the folder view puts the video grid back.
    activity.onBackPressed();
    activity.toolbarTitle.setText(new File(path).getName());
  }
}
