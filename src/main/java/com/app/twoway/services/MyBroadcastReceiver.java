/*
 * Handles boot, alarm and connectivity broadcasts. After boot it reschedules the alarm through
 * TimeUtils.setalarm, but only when both preferences are on. Any broadcast with an alarm_message
 * then posts a silent type-4 notification for a signed-in user. After that, the static listener,
 * if set, gets onConnectionChanged. On Android N and later, a register intent set through
 * setBroadcastIntent makes the next connectivity broadcast skip the listener once, and is then
 * cleared.
 */
package com.app.twoway.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.app.twoway.data.AppPreference;
import com.app.twoway.listener.OnBroadCastListener;
import com.app.twoway.util.TimeUtils;

public class MyBroadcastReceiver extends BroadcastReceiver implements OnBroadCastListener {

    public static final int ALARM_NOTIFICATION_ID = 2;
    public static final int ALARM_NOTIFICATION_TYPE = 4;
    /**
     * These are static, so they are shared by every receiver instance. The last value set wins,
     * and null turns the callback or the skip off.
     */
    private static OnBroadCastListener mOnBroadCastListener;
    private static Intent mReceiverRegisterIntent;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Check action just to be on the safe side.
        if(intent.getAction() != null && (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON"))){
            if(AppPreference.getInstance(context).getIsOfflineSumbitReport() && AppPreference.getInstance(context).getLocalNotification()){
                TimeUtils.setalarm(context);
                System.out.println("BOOT_COMPLETED:: ");

            }
        }

        // This runs for every action, boot and connectivity included, and does nothing when the
        // intent has no alarm_message extra.
        handleNotification(intent, context);
        //check if android version is 7.0 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if (connectivityAction(intent) && mReceiverRegisterIntent!= null) {
                mReceiverRegisterIntent =null; //skip the listener for the connectivity event delivered on registration
                return;
            }
        }
        if (mOnBroadCastListener != null) {
            mOnBroadCastListener.onConnectionChanged();
        }
    }

    public static void setmOnBroadCastListener(OnBroadCastListener mOnBroadCastListener) {
        MyBroadcastReceiver.mOnBroadCastListener = mOnBroadCastListener;
    }

    public static void setBroadcastIntent(Intent registerIntent){
        MyBroadcastReceiver.mReceiverRegisterIntent=registerIntent;
    }

    /**
     *
     * @param intent in comming intent
     * @return true if intent is from CONNECTIVITY_CHANGE action otherwise  false
     */
    private boolean connectivityAction(Intent intent){
        return ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction());
    }

    /**
     * The receiver's own implementation does nothing; only the static listener is called.
     */
    @Override
    public void onConnectionChanged() {

    }

    private void handleNotification(Intent intent, Context context){
        String message = intent.getStringExtra("alarm_message");
        // Without a stored user token no notification is shown, even for an alarm message.
        if(TextUtils.isEmpty(AppPreference.getInstance(context).getUserToken()))
            return;
        if(!TextUtils.isEmpty(message)){
            MyFirebaseMessagingService.sendNotification(message, String.valueOf(ALARM_NOTIFICATION_TYPE), ALARM_NOTIFICATION_ID, true, context);
        }
    }
}
