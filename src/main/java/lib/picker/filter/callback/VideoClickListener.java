/*
 * Picking a video ends the picker at once. Only the tapped video goes back, in a fresh one-item
 * list, whatever was tapped before. Its selected flag is set on the way out, so the flag travels
 * with the returned entity.
 */
package lib.picker.filter.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qualenix.activity.VideoPickActivity;

import lib.picker.filter.entity.VideoFile;

import java.util.ArrayList;

/**
 * A tap picks the video and returns it under "ResultPickVideo".
 */
public class VideoClickListener implements View.OnClickListener {
  private final VideoPickActivity activity;

  public VideoClickListener(VideoPickActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    VideoFile file = (VideoFile) v.getTag();
    file.selected = true;
    ArrayList<VideoFile> picked = new ArrayList<>();
    picked.add(file);
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra("ResultPickVideo", picked);
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
