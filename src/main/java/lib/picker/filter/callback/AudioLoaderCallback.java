/*
 * Receives the loaded audio files and hands them straight to the adapter, replacing all rows; it
 * touches neither the picked list nor any progress view.
 */
package lib.picker.filter.callback;

import com.qualenix.activity.AudioPickActivity;

import lib.picker.filter.entity.AudioFile;
import lib.picker.filter.loader.MediaLoader;

import java.util.List;

public class AudioLoaderCallback implements MediaLoader.ResultCallback<AudioFile> {
  private final AudioPickActivity activity;

  public AudioLoaderCallback(AudioPickActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(List<AudioFile> files) {
    activity.adapter.refresh(files);
  }
}
