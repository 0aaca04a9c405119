/*
 * Keeps the full list in activity.videos, which FolderClickListener filters later, so the list
 * must be filled before any folder tap.
 */
package lib.picker.filter.callback;

import android.view.View;

import com.qualenix.activity.VideoPickActivity;

import lib.picker.filter.entity.VideoFile;
import lib.picker.filter.loader.MediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the video grid and the folder list (each folder that holds a video, once), then plays the
 * grid's layout animation.
 */
public class VideoLoaderCallback implements MediaLoader.ResultCallback<VideoFile> {
  private final VideoPickActivity activity;

  public VideoLoaderCallback(VideoPickActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(List<VideoFile> files) {
    activity.videos.clear();
    activity.videos.addAll(files);
    ArrayList<String> folders = new ArrayList<>();
    for (VideoFile file : files) {
      String folder = new File(file.path).getParent();
      // Folders keep the order in which their first video appears. getParent is null for a path
      // with no folder part, and such files add no folder. contains scans the whole list, so
      // duplicates are caught, but the cost grows with the number of folders.
      if (folder != null && !folders.contains(folder)) {
        folders.add(folder);
      }
    }
    activity.folderAdapter.refresh(folders);
    activity.videoAdapter.refresh(files);
    activity.progressBar.setVisibility(View.GONE);
    activity.playLayoutAnimation(activity.recyclerView);
  }
}
