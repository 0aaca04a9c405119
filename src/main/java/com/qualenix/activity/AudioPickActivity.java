/*
 * Shows a vertical list of audio files for picking and returns the picked ones to the caller.
 * onCreate builds the toolbar, hides its done text and attaches an AudioAdapter whose clicks go to
 * an AudioClickListener built on this activity. loadData starts a MediaLoader of TYPE_AUDIO that
 * reports to an AudioLoaderCallback. The done menu item sends pickedAudios back under
 * "ResultPickAudio", and onPause frees mediaPlayer when previews are enabled.
 */
package com.qualenix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovel.quicksave.R;

import lib.picker.filter.DividerDecoration;
import lib.picker.filter.activity.BasePickActivity;
import lib.picker.filter.callback.AudioClickListener;
import lib.picker.filter.callback.AudioLoaderCallback;
import lib.picker.filter.adapter.AudioAdapter;
import lib.picker.filter.loader.MediaLoader;
import lib.picker.filter.entity.AudioFile;

import java.util.ArrayList;

public class AudioPickActivity extends BasePickActivity {
  public RecyclerView recyclerView;
  public AudioAdapter adapter;

  public TextView toolbarTitle;
  /**
   * Sent back as it stands when done is chosen, so the result holds whatever has been added by
   * then, possibly nothing.
   */
  public ArrayList<AudioFile> pickedAudios = new ArrayList<>();
  public Toolbar toolbar;
  /**
   * Released and set to null in onPause, so it is null after any pause while previews are on.
   */
  public MediaPlayer mediaPlayer;
  /**
   * Whether songs may be previewed; disabled unless the intent asks for it.
   */
  public boolean mediaPreviewRequired;

  @Override public void loadData() {
    AudioLoaderCallback callbacks = new AudioLoaderCallback(this);
    // The loader id and the loader type are both TYPE_AUDIO; the null last argument is where
    // NormalFilePickActivity passes its suffix filter.
    LoaderManager.getInstance(this).initLoader(MediaLoader.TYPE_AUDIO, null,
        new MediaLoader(this, callbacks, MediaLoader.TYPE_AUDIO, null));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vw_activity_image_pick);

    toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    setSupportActionBar(toolbar);
    toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_name);
    TextView doneTv = (TextView) toolbar.findViewById(R.id.tvDone);
    // The toolbar's own done text is hidden, and picking is confirmed through the hippo_done menu
    // item instead.
    doneTv.setVisibility(View.GONE);
    String title = getString(R.string.file_picker);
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
    final Intent i = getIntent();
    mediaPreviewRequired = i.getBooleanExtra("is_media_preview_required", false);
    // Init recycler view
    recyclerView = (RecyclerView) findViewById(R.id.rv_image_pick);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    DividerDecoration divider =
        new DividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.vw_divider_rv_file);
    recyclerView.addItemDecoration(divider);
    adapter = new AudioAdapter(this, recyclerView);
    recyclerView.setAdapter(adapter);
    adapter.clickListener = new AudioClickListener(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.hippo_done, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.menu_done) {
      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("ResultPickAudio", pickedAudios);
      setResult(RESULT_OK, intent);
      finish();
      return true;
    }

    // Every other item, the home button included, is treated as back and reported as handled.
    onBackPressed();
    return true;
  }

  @Override public void onPause() {
    super.onPause();
    // With previews off, the player is left untouched here.
    if (mediaPreviewRequired) {
      try {
        if (mediaPlayer != null) {
          // The steps run as stop, reset, release. An exception from any step, such as stop on a
          // player in the wrong state, is swallowed and skips the rest, which leaves mediaPlayer
          // non-null.
          mediaPlayer.stop();
          mediaPlayer.reset();
          mediaPlayer.release();
          mediaPlayer = null;
        }
      } catch (Exception ignored) {

      }
    }
  }
}
