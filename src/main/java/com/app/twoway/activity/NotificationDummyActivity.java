/*
 * Acts as a pass-through screen opened from a notification. It records live streaming for type 4,
 * then starts AppLockActivity if this is the only activity in its task, and finishes itself on
 * both paths.
 */
package com.app.twoway.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;

import java.util.List;

public class NotificationDummyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_notification);
        if (getIntent() != null) {
            int type = getIntent().getIntExtra("type_notification", 0);
            // Only type 4 sets the live-streaming preference. A missing extra defaults to 0 and
            // changes nothing.
            if (type == 4)
                AppPreference.getInstance(this).setIsLiveStreaming(true);
        }
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // The top running task is inspected. A count of one means no other screen of the app
            // sits behind this one, so the lock screen is started instead of simply returning.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.get(0).numActivities == 1) {
                Intent intent = new Intent(this, AppLockActivity.class);
                startActivity(intent);
            }
            finish();
        }catch (Exception e){
            e.printStackTrace();
            Intent intent = new Intent(this, AppLockActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
