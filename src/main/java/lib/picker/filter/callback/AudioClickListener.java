/*
 * Each tap flips the file's selected flag, keeps activity.pickedAudios in step, and rebinds that
 * row so its box matches; there is no limit on how many are picked. With preview on, only one
 * MediaPlayer is kept: the previous one is released before a new one is made for the tapped file.
 */
package lib.picker.filter.callback;

import android.media.MediaPlayer;
import android.view.View;

import com.qualenix.activity.AudioPickActivity;

import lib.picker.filter.entity.AudioFile;

/**
 * A tap picks the audio file, or unpicks it. When preview is on, a picked file starts playing.
 */
public class AudioClickListener implements View.OnClickListener {
  private final AudioPickActivity activity;

  public AudioClickListener(AudioPickActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    AudioFile file = (AudioFile) v.getTag();
    file.selected = !file.selected;
    if (file.selected) {
      activity.pickedAudios.add(file);
    } else {
      activity.pickedAudios.remove(file);
    }
    activity.adapter.notifyItemChanged(activity.adapter.items.indexOf(file));
    if (activity.mediaPreviewRequired && file.selected) {
      try {
        if (activity.mediaPlayer != null) {
          activity.mediaPlayer.release();
        }
        activity.mediaPlayer = new MediaPlayer();
        activity.mediaPlayer.setDataSource(file.path);
        // prepare loads the file synchronously on the UI thread before start. Any failure while
        // opening or playing is printed, and the pick still stands.
        activity.mediaPlayer.prepare();
        activity.mediaPlayer.start();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
