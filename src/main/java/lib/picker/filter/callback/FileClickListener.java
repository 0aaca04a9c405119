/*
 * A single tap ends the picker: the tapped file is appended to activity.selectedFiles and the
 * whole list is returned, so files already in that list come back too. Tapping never unpicks.
 */
package lib.picker.filter.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qualenix.activity.NormalFilePickActivity;

import lib.picker.filter.entity.PickedFile;

/**
 * A tap picks the file and returns the picked files under "ResultPickFILE", as the activity does
 * for a file chosen elsewhere.
 */
public class FileClickListener implements View.OnClickListener {
  private final NormalFilePickActivity activity;

  public FileClickListener(NormalFilePickActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    PickedFile file = (PickedFile) v.getTag();
    file.selected = true;
    activity.selectedFiles.add(file);
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra("ResultPickFILE", activity.selectedFiles);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
