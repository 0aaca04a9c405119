/*
 * Builds PickAdapter's name rows without thumbnails, and keeps the RecyclerView given at
 * construction in a public field for callers.
 */
package lib.picker.filter.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import lib.picker.filter.entity.AudioFile;

/**
 * Lists audio files by name.
 */
public class AudioAdapter extends PickAdapter<AudioFile> {
  public final RecyclerView recyclerView;

  public AudioAdapter(Context context, RecyclerView recyclerView) {
    super(context, false);
    this.recyclerView = recyclerView;
  }
}
