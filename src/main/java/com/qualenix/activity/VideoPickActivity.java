/*
 * Shows videos in a two-column grid for picking, with a folder view that the same RecyclerView can
 * switch to. onCreate attaches a VideoAdapter and prepares a FolderAdapter, each with its own
 * click listener built on this activity. loadData starts a TYPE_VIDEO MediaLoader that reports to
 * a VideoLoaderCallback. While inFolder is true, back restores the grid and the video list instead
 * of leaving. A result for request code 513 triggers a media scan of the folder adapter's path and
 * starts the loader again.
 */
package com.qualenix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovel.quicksave.R;

import lib.picker.filter.SpacingDecoration;
import lib.picker.filter.activity.BasePickActivity;
import lib.picker.filter.callback.FolderClickListener;
import lib.picker.filter.callback.VideoClickListener;
import lib.picker.filter.callback.VideoLoaderCallback;
import lib.picker.filter.adapter.FolderAdapter;
import lib.picker.filter.adapter.VideoAdapter;
import lib.picker.filter.loader.MediaLoader;
import lib.picker.filter.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;

public class VideoPickActivity extends BasePickActivity {
  public RecyclerView recyclerView;

  public FolderAdapter folderAdapter;
  public VideoAdapter videoAdapter;
  public TextView toolbarTitle;
  public ArrayList<VideoFile> videos = new ArrayList<>();
  public Toolbar toolbar;
  /**
   * When true, back resets the grid and the video list instead of cancelling the picker.
   */
  public boolean inFolder;
  public GridLayoutManager gridLayoutManager;
  public ProgressBar progressBar;

  @Override public void loadData() {
    VideoLoaderCallback callbacks = new VideoLoaderCallback(this);
    LoaderManager.getInstance(this).initLoader(MediaLoader.TYPE_VIDEO, null,
        new MediaLoader(this, callbacks, MediaLoader.TYPE_VIDEO, null));
  }

  @Override public void onBackPressed() {
    if (inFolder) {
      inFolder = false;
      toolbarTitle.setText(getString(R.string.video_picker));
      // The same grid manager is reused: its span count is set back to the 2 used in onCreate
      // before it is reattached together with videoAdapter.
      gridLayoutManager.setSpanCount(2);
      recyclerView.setLayoutManager(gridLayoutManager);
      recyclerView.setAdapter(videoAdapter);
    } else {
      exitHelper.exitCanceled();
    }
  }

  /**
   * Works on whatever adapter the given view holds, which must not be null. notifyDataSetChanged
   * comes before scheduleLayoutAnimation so that the animation runs on the refreshed rows.
   */
  public final void playLayoutAnimation(RecyclerView recyclerView) {
    Context context = recyclerView.getContext();
    LayoutAnimationController animation =
        AnimationUtils.loadLayoutAnimation(context, R.anim.hippo_layout_animation_from_bottom);
    recyclerView.setLayoutAnimation(animation);

    recyclerView.getAdapter().notifyDataSetChanged();
    recyclerView.scheduleLayoutAnimation();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vw_activity_image_pick);

    toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    setSupportActionBar(toolbar);
    toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_name);
    String title = getString(R.string.video_picker);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setBackgroundDrawable(
          new ColorDrawable(getResources().getColor(R.color.picker_primary_color)));
      actionBar.setHomeAsUpIndicator(R.drawable.picker_ic_arrow_back);
      actionBar.setTitle("");
      toolbarTitle.setText(title);
      toolbarTitle.setTextColor(getResources().getColor(R.color.tb_text_color));
    }

    recyclerView = (RecyclerView) findViewById(R.id.rv_image_pick);
    progressBar = (ProgressBar) findViewById(R.id.pb_file_pick);

    gridLayoutManager = new GridLayoutManager(this, 2);
    recyclerView.setLayoutManager(gridLayoutManager);
    // The decoration is added only once, here, and stays through the adapter swaps in
    // onBackPressed.
    recyclerView.addItemDecoration(new SpacingDecoration(this));

    // Not attached in onCreate; its folderPath is read in onActivityResult.
    folderAdapter = new FolderAdapter(this, false);
    videoAdapter = new VideoAdapter(this);
    recyclerView.setAdapter(videoAdapter);

    videoAdapter.clickListener = new VideoClickListener(this);
    folderAdapter.clickListener = new FolderClickListener(this);

    // Show the progress bar until the cache folder exists
    File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + "FilePick");
    if (!file.exists()) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes and non-OK results are ignored.
    if (requestCode == 513 && resultCode == RESULT_OK) {
      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      // folderPath must be set by this point, because File throws a NullPointerException for a
      // null path.
      File f = new File(folderAdapter.folderPath);
      Uri contentUri = Uri.fromFile(f);
      mediaScanIntent.setData(contentUri);
      // The broadcast asks the media scanner to index the path, so the media store can list it
      // when it is next queried.
      sendBroadcast(mediaScanIntent);
      VideoLoaderCallback callbacks = new VideoLoaderCallback(this);
      // Uses the same loader id, type and callback class as loadData.
      LoaderManager.getInstance(this).initLoader(MediaLoader.TYPE_VIDEO, null,
          new MediaLoader(this, callbacks, MediaLoader.TYPE_VIDEO, null));
    }
  }
}
