/*
 * Unpicking always works, but picking works only while fewer than maxNumber are picked. With
 * maxNumber 9 and nine picked, a tap on another image changes nothing, though its row is still
 * rebound.
 */
package lib.picker.filter.callback;

import android.view.View;

import com.qualenix.activity.ImagePickActivity;

import lib.picker.filter.entity.ImageFile;

/**
 * A tap picks the image, up to the activity's maxNumber, or unpicks it.
 */
public class ImageClickListener implements View.OnClickListener {
  private final ImagePickActivity activity;

  public ImageClickListener(ImagePickActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    ImageFile file = (ImageFile) v.getTag();
    if (file.selected) {
      file.selected = false;
      activity.pickedImages.remove(file);
    } else if (activity.pickedImages.size() < activity.maxNumber) {
      file.selected = true;
      activity.pickedImages.add(file);
    }
    activity.adapter.notifyItemChanged(activity.adapter.items.indexOf(file));
  }
}
