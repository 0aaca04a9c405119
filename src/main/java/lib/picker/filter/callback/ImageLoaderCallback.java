/*
 * Receives the loaded images, hides the progress bar that onCreate showed, and replaces the grid's
 * rows; pickedImages is left as it is.
 */
package lib.picker.filter.callback;

import android.view.View;

import com.qualenix.activity.ImagePickActivity;

import lib.picker.filter.entity.ImageFile;
import lib.picker.filter.loader.MediaLoader;

import java.util.List;

public class ImageLoaderCallback implements MediaLoader.ResultCallback<ImageFile> {
  private final ImagePickActivity activity;

  public ImageLoaderCallback(ImagePickActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(List<ImageFile> files) {
    activity.progressBar.setVisibility(View.GONE);
    activity.adapter.refresh(files);
  }
}
