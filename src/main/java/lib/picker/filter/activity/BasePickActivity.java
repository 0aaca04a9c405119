/*
 * Subclasses build their views in onCreate and implement loadData; onPostCreate runs after
 * onCreate, so loadData can rely on those views. Storage permission is checked only below API 33,
 * and from 33 on the data loads straight away. A denied or interrupted request ends the picker
 * through exitHelper, which subclasses also use for their own cancel paths.
 */
package lib.picker.filter.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the file pickers: once the screen is built it loads the picker's files, asking for
 * storage access first where the system needs it. Without access the picker closes.
 */
public abstract class BasePickActivity extends AppCompatActivity {

  /**
   * Request code that ties onRequestPermissionsResult back to the request made in onPostCreate;
   * results for other codes are ignored here.
   */
  private static final int REQUEST_STORAGE = 123;

  public final ExitHelper exitHelper = new ExitHelper();

  public abstract void loadData();

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(this,
        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      loadData();
    } else {
      ActivityCompat.requestPermissions(this,
          new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_STORAGE) {
      // An empty grantResults, as when the request is interrupted, counts as a refusal.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        loadData();
      } else {
        exitHelper.exitCanceled();
      }
    }
  }

  /**
   * Leaves the picker with no result.
   */
  public class ExitHelper {
    public void exitCanceled() {
      // As an inner class, it calls the enclosing activity's setResult and finish.
      setResult(RESULT_CANCELED);
      finish();
    }
  }
}
