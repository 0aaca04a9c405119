/*
 * Receives the loaded files, hides the progress bar shown while loading, and replaces the
 * adapter's rows; an empty result leaves an empty list with the bar hidden.
 */
package lib.picker.filter.callback;

import android.view.View;

import com.qualenix.activity.NormalFilePickActivity;

import lib.picker.filter.entity.PickedFile;
import lib.picker.filter.loader.MediaLoader;

import java.util.List;

public class FileLoaderCallback implements MediaLoader.ResultCallback<PickedFile> {
  private final NormalFilePickActivity activity;

  public FileLoaderCallback(NormalFilePickActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(List<PickedFile> files) {
    activity.progressBar.setVisibility(View.GONE);
    activity.adapter.refresh(files);
  }
}
