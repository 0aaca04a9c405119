/*
 * Lists device files, filtered by the caller's suffixes, and returns a single picked file when a
 * result arrives for request code 6384. onCreate reads MaxNumber and Suffix from the intent, shows
 * the progress bar and sets up a vertical list. That list is backed by a FileAdapter whose clicks
 * go to a FileClickListener built on this activity. loadData waits two seconds before starting a
 * TYPE_FILE MediaLoader that reports to a FileLoaderCallback. Both back and the home button end in
 * exitHelper.exitCanceled.
 */
package com.qualenix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivovel.quicksave.R;

import lib.picker.filter.DividerDecoration;
import lib.picker.filter.FilePathUtils;
import lib.picker.filter.activity.BasePickActivity;
import lib.picker.filter.callback.FileClickListener;
import lib.picker.filter.callback.FileLoaderCallback;
import lib.picker.filter.adapter.FileAdapter;
import lib.picker.filter.loader.MediaLoader;
import lib.picker.filter.entity.PickedFile;

import java.io.File;
import java.util.ArrayList;

public class NormalFilePickActivity extends BasePickActivity {

  public static final int NO_SELECTION = 0;

  public RecyclerView recyclerView;
  public FileAdapter adapter;

  public TextView toolbarTitle;
  /**
   * Holds the file built in onActivityResult and is sent back whole under "ResultPickFILE".
   */
  public ArrayList<PickedFile> selectedFiles = new ArrayList<>();
  public int maxNumber;
  public Toolbar toolbar;
  public ProgressBar progressBar;
  /**
   * Null when the intent has no Suffix extra; it is passed to MediaLoader as its filter.
   */
  public String[] suffixes;

  @Override public void loadData() {
    // The Handler is bound to the calling thread's looper, so the loader starts on that thread
    // once the 2000 ms delay ends.
    Handler handler = new Handler();
    // Start loading the files after a short delay
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        FileLoaderCallback callbacks = new FileLoaderCallback(NormalFilePickActivity.this);
        LoaderManager.getInstance(NormalFilePickActivity.this).initLoader(MediaLoader.TYPE_FILE,
            null, new MediaLoader(NormalFilePickActivity.this, callbacks, MediaLoader.TYPE_FILE,
                suffixes));
      }
    }, 2000);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other request code, a cancelled result or a result without a Uri is ignored.
    if (requestCode == 6384 && resultCode == RESULT_OK && data != null && data.getData() != null) {
      try {
        Uri uri = data.getData();
        // The path is resolved in order. FilePathUtils is tried first. If that is empty, the DATA
        // column of a query is read. If there is no cursor, reading the column throws, or the
        // column is empty, uri.getPath() is used.
        String path = FilePathUtils.getPath(this, uri);
        if (TextUtils.isEmpty(path)) {
          Cursor returnCursor =
              getContentResolver().query(uri, null, null, null, null);
          if (returnCursor == null) {
            path=uri.getPath();
          } else {
            // An empty cursor, or a missing DATA column that gives index -1, makes getString
            // throw, and the catch below turns that into uri.getPath().
            returnCursor.moveToFirst();
            int dataIndex = returnCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            try {
              path = returnCursor.getString(dataIndex);
              if (TextUtils.isEmpty(path)) path = uri.getPath();
            } catch (Exception e) {
              path=uri.getPath();
            }

            returnCursor.close();
          }
        }
        PickedFile pickedFile = new PickedFile();
        String title = "";
        try {
          // Takes the text between the last slash and the last dot, so /sdcard/Docs/report.pdf
          // gives report. With no dot, as in /sdcard/notes, the end index is -1 and substring
          // throws, so the catch keeps everything after the last slash, giving notes. A dot that
          // appears only in a folder name, as in /a.b/c, also throws and gives c.
          title = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (StringIndexOutOfBoundsException e) {
          try {
            title = path.substring(path.lastIndexOf("/") + 1);
          } catch (Exception exception) {
            exception.printStackTrace();
            e.printStackTrace();
          }
        }
        pickedFile.path = path;
        pickedFile.name = title;
        // File.length() gives 0 for a path that does not name an existing file.
        pickedFile.size = new File(path).length();
        selectedFiles.add(pickedFile);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("ResultPickFILE", selectedFiles);
        setResult(RESULT_OK, intent);
        finish();
      } catch (Exception e) {
        // A null path also lands here, because path.substring then throws a NullPointerException
        // that the inner catch does not handle. In that case no result is set and the activity
        // stays open.
        e.printStackTrace();
      }
    }
  }

  @Override public void onBackPressed() {
    exitHelper.exitCanceled();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.vw_activity_image_pick);
    Intent i = getIntent();
    // Defaults to 9 and is passed to the FileAdapter built below.
    maxNumber = i.getIntExtra("MaxNumber", 9);
    suffixes = i.getStringArrayExtra("Suffix");

    toolbar = (Toolbar) findViewById(R.id.my_toolbar);
    setSupportActionBar(toolbar);
    toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_name);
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

    progressBar = (ProgressBar) findViewById(R.id.pb_file_pick);
    // Made visible before loading starts; nothing in this class hides it again.
    progressBar.setVisibility(View.VISIBLE);

    recyclerView = (RecyclerView) findViewById(R.id.rv_image_pick);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    DividerDecoration divider = new DividerDecoration(this, LinearLayoutManager.VERTICAL,
        R.drawable.vw_divider_rv_file);
    recyclerView.addItemDecoration(divider);

    adapter = new FileAdapter(this, maxNumber);
    recyclerView.setAdapter(adapter);
    adapter.clickListener = new FileClickListener(this);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Home goes through the overridden onBackPressed, yet the item is still passed on to super.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
