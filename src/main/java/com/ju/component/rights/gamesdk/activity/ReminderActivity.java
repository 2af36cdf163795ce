/*
 * Full-screen notice that shows the text passed in the reminder extra with one confirm button, and
 * reports a page-show event as soon as it is created. Confirm finishes the activity. onDestroy
 * then calls GameSdkUtils.restartApp, so leaving this screen by any route triggers a restart.
 */
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.util.GameSdkUtils;
import com.ju.component.rights.gamesdk.util.ReportHelper;
import com.netease.cloudmusic.core.orientation.ActivityOrientationFixer;

import java.util.HashMap;

public class ReminderActivity extends Activity implements View.OnClickListener {

    private String reminder;
    private Button confirmButton;

    @Override
    public void onClick(View view) {
        if (view.equals(confirmButton)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether reached through confirm, the back key or the system.
        GameSdkUtils.restartApp();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityOrientationFixer.fixOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves reminder null, so the text view shows nothing.
            reminder = intent.getStringExtra("reminder");
        }
        TextView reminderText = (TextView) findViewById(R.id.o);
        confirmButton = (Button) findViewById(R.id.b);
        confirmButton.requestFocus();
        reminderText.setText(reminder);
        confirmButton.setOnClickListener(this);

        HashMap<String, String> map = new HashMap<>();
        map.put("eventcode", "200002");
        map.put("curpagetype", "1");
        map.put("curpageid", "-1");
        map.put("showduration", "0");
        ReportHelper.getInstance().reportEventImmediately(map);
    }
}
