/*
 * Passes true so each video gets the thumbnail layout and Glide loads its file.
 */
package lib.picker.filter.adapter;

import android.content.Context;

import lib.picker.filter.entity.VideoFile;

/**
 * Shows videos as thumbnails in a grid.
 */
public class VideoAdapter extends PickAdapter<VideoFile> {
  public VideoAdapter(Context context) {
    super(context, true);
  }
}
