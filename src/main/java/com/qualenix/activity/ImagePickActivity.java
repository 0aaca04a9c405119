/*
 * Runs the image picker on BasePickActivity, which calls loadData only after onCreate has built
 * the views below. MediaLoader hands the image list to ImageLoaderCallback, which hides the
 * progress bar and fills adapter. Each row tap goes to ImageClickListener, which edits
 * pickedImages within maxNumber and rebinds the row. The fields are public because those
 * callbacks, in another package, read and write them directly.
 */
package com.qualenix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import lib.picker.filter.adapter.ImageAdapter;
import lib.picker.filter.callback.ImageClickListener;
import lib.picker.filter.callback.ImageLoaderCallback;
import lib.picker.filter.entity.ImageFile;
import lib.picker.filter.loader.MediaLoader;

import java.util.ArrayList;

/**
 * Picks up to "MaxNumber" images (9 when absent) from the device's images and returns them under
 * the "ResultPickImage" extra when Done is tapped.
 */
public class ImagePickActivity extends BasePickActivity {
  public RecyclerView recyclerView;
  public ImageAdapter adapter;

  public TextView toolbarTitle;
  public ArrayList<ImageFile> pickedImages = new ArrayList<>();
  public int maxNumber;
  public Toolbar toolbar;
  public ProgressBar progressBar;

  @Override public void loadData() {
    // The loader id is MediaLoader.TYPE_IMAGE; initLoader reuses a loader already registered under
    // that id instead of starting a new one.
    ImageLoaderCallback callbacks = new ImageLoaderCallback(this);
    LoaderManager.getInstance(this).initLoader(MediaLoader.TYPE_IMAGE, null,
        new MediaLoader(this, callbacks, MediaLoader.TYPE_IMAGE, null));
  }

  @Override public void onBackPressed() {
    // Back never returns a partial pick: it leaves with RESULT_CANCELED whatever is in
    // pickedImages.
    exitHelper.exitCanceled();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vw_activity_image_pick);
    // A value of 0 or less lets no image be picked, since ImageClickListener adds only while the
    // count is below maxNumber.
    maxNumber = getIntent().getIntExtra("MaxNumber", 9);

    toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    setSupportActionBar(toolbar);
    toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_name);
    TextView doneTv = (TextView) toolbar.findViewById(R.id.tvDone);
    doneTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        returnPickedImages();
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setBackgroundDrawable(
          new ColorDrawable(getResources().getColor(R.color.picker_primary_color)));
      actionBar.setHomeAsUpIndicator(R.drawable.picker_ic_arrow_back);
      // The action bar's own title is emptied so that only toolbarTitle shows the picker's name.
      actionBar.setTitle("");
      toolbarTitle.setText(getString(R.string.image_picker));
      toolbarTitle.setTextColor(getResources().getColor(R.color.tb_text_color));
    }

    progressBar = (ProgressBar) findViewById(R.id.pb_file_pick);
    // Stays visible until ImageLoaderCallback hides it when the list arrives.
    progressBar.setVisibility(View.VISIBLE);

    recyclerView = (RecyclerView) findViewById(R.id.rv_image_pick);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    recyclerView.addItemDecoration(new SpacingDecoration(this));
    adapter = new ImageAdapter(this);
    recyclerView.setAdapter(adapter);
    // Rows read clickListener when they are bound, so it must be set before the first refresh;
    // loadData running in onPostCreate keeps that order.
    adapter.clickListener = new ImageClickListener(this);
  }

  /**
   * With nothing picked, Done leaves as back does: the callers read the first image.
   */
  public void returnPickedImages() {
    if (pickedImages.isEmpty()) {
      exitHelper.exitCanceled();
      return;
    }
    Intent intent = new Intent();
    // Images come back in the order they were picked, less any unpicked since.
    intent.putParcelableArrayListExtra("ResultPickImage", pickedImages);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow cancels the same way back does.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
