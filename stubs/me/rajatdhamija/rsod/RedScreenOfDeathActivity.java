// Stand-in for RedScreenOfDeath's RedScreenOfDeathActivity (me.rajatdhamija:rsod): a red screen
// showing the crashed thread, the app's data and the throwable's stack trace from the extras
// com.example.redscreenofdeath.{THREAD,THROWABLE,APP_DATA}, with a Share button that sends them as text.
package me.rajatdhamija.rsod;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import crash.report.AppData;
import crash.report.ShareCrashClickListener;

public class RedScreenOfDeathActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String thread = getIntent().getStringExtra("com.example.redscreenofdeath.THREAD");
        Throwable throwable = (Throwable) getIntent().getSerializableExtra("com.example.redscreenofdeath.THROWABLE");
        Parcelable appData = getIntent().getParcelableExtra("com.example.redscreenofdeath.APP_DATA");

        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        text.setTextIsSelectable(true);
        text.setText(appData + "\nCrashed thread: " + thread + "\n\n" + Log.getStackTraceString(throwable));

        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(new ShareCrashClickListener(this, (AppData) appData, thread, throwable));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(0xFFC62828);
        screen.addView(share);
        screen.addView(scroll);
        setContentView(screen);
    }
}
