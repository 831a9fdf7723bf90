/*
 * Turns push messages into notifications. onMessageReceived stores each message's type in the
 * static NOTIFICATION_TYPE. When no process of the package is in the foreground, it posts a
 * notification with a random nine-digit id; otherwise it passes type-4 messages on as a
 * streaming_loading broadcast. sendNotification, also called by MyBroadcastReceiver, chooses a
 * sound or silent channel from isSilent and from NOTIFICATION_TYPE, the static type left by the
 * last received message, not from its messageType argument. A tap opens NotificationDummyActivity
 * with the parsed type. onNewToken stores the token and sends it on only when the device is online
 * and a user is signed in.
 */
package com.app.twoway.services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.activity.NotificationDummyActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements AppRequest, AppConstant {


    /**
     * Starts at 1 and persists across messages. A message whose type does not parse leaves the
     * previous value in place.
     */
    private static int NOTIFICATION_TYPE = 1;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        if (null == remoteMessage || null== remoteMessage.getData() || remoteMessage.getData().size() <= 0)
            return;

        try {
            // A missing "type" passes null to Integer.parseInt, which also throws
            // NumberFormatException, so the old value stays.
            NOTIFICATION_TYPE = Integer.parseInt(remoteMessage.getData().get("type"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        boolean isAppOnForgound = isAppOnForeground(this);
        if(!isAppOnForgound){
            // Nine digits stay within int range, since 999,999,999 is below 2,147,483,647. Leading
            // zeros are dropped by parsing, so "004512309" becomes 4512309.
            int notificationId = Integer.parseInt(getNumericString(9));
            sendNotification(remoteMessage.getData().get("default"), remoteMessage.getData().get("type"), notificationId, false, this);
        }
        else{
            // In the foreground, only type-4 messages with a body are passed on by broadcast; all
            // others are dropped. A missing type is dropped too.
            if(String.valueOf(MyBroadcastReceiver.ALARM_NOTIFICATION_TYPE).equals(remoteMessage.getData().get("type"))&& !TextUtils.isEmpty(remoteMessage.getData().get("default"))){
                Intent localIntent = new Intent("streaming_loading");
                localIntent.putExtra("streaming_msg",remoteMessage.getData().get("default") );
                sendBroadcast(localIntent);
            }
        }
    }

    /***
     *
     * @param target - size of the notification id
     * @return numeric string of size
     */
    private String getNumericString(int target){
        StringBuilder buffer = new StringBuilder(target);
        String numberset = "0123456789";
        for (int i = 0; i < target; i++) {
            // 10 * Math.random() lies in [0, 10), and the cast truncates it to an index from 0 to
            // 9.
            buffer.append(numberset.charAt((int) (10 * Math.random())));
        }
        return buffer.toString();
    }

    /**
     * A null or non-numeric type falls back to the type of the last received message.
     */
    private static int parseType(String messageType) {
        try {
            return Integer.parseInt(messageType);
        } catch (NumberFormatException e) {
            return NOTIFICATION_TYPE;
        }
    }



    @Override
    public void onNewToken(String token) {
        // The token is saved first so the checks below read it back. The service itself is the
        // request listener, and its three callbacks are empty, so the result of the update is not
        // acted on.
        AppPreference.getInstance(this).setFcmID(token);
        if(NetworkUtil.getConnectivity(this, false) && !TextUtils.isEmpty(AppPreference.getInstance(this).getFcmID()) && !TextUtils.isEmpty(AppPreference.getInstance(this).getUserToken()))
            RequestApi.getInstance().updateDeviceToken(this, this);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {

    }

    private boolean isAppOnForeground(Context context) {
        // Checks whether a process of this package is running in the foreground.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();

        if(appProcesses == null){
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly as the package counts, so the app's processes with
            // names of the form package:suffix never count as foreground.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method is used for generate notification
     *
     * @param messageBody Description which is to be used for notification
     */
    public static void sendNotification(String messageBody, String messageType, int notificationId, boolean isSilent, Context context) {

        // Below Android O this app-name id is used unchanged; from O on it is replaced by one of
        // the two channel ids below.
        String NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.app_name);
        String WITH_SOUND_NOTIFICATION_CHANNEL_ID = "";
        String NO_SOUND_NOTIFICATION_CHANNEL_ID = "";
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/"
			+ R.raw.notification);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NO_SOUND_NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.app_name) + "_NO_SOUND";
            WITH_SOUND_NOTIFICATION_CHANNEL_ID = context.getResources().getString(R.string.app_name) + "_WITH_SOUND";

            NotificationChannel mChannel = null;
            NotificationChannel mChannelNoSound = null;
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // The condition reduces to: silent when isSilent is true or the stored type is neither
            // 1 nor 4. An alarm from MyBroadcastReceiver (isSilent true) uses the silent channel,
            // a type-3 push is silent, and a type-1 push plays R.raw.notification.
            if (isSilent || (!isSilent && !(NOTIFICATION_TYPE == 1 || NOTIFICATION_TYPE==4))) {
                mChannelNoSound = new NotificationChannel(NO_SOUND_NOTIFICATION_CHANNEL_ID, NO_SOUND_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                if (TextUtils.isEmpty(messageBody)) {
                    mChannelNoSound.setDescription(context.getString(R.string.app_name));
                } else {
                    mChannelNoSound.setDescription(messageBody);
                }
                mChannelNoSound.enableLights(true);

                mChannelNoSound.enableVibration(true);
                mChannelNoSound.setSound(null,null);
                NOTIFICATION_CHANNEL_ID = NO_SOUND_NOTIFICATION_CHANNEL_ID;
            } else {
                mChannel = new NotificationChannel(WITH_SOUND_NOTIFICATION_CHANNEL_ID, WITH_SOUND_NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                if (TextUtils.isEmpty(messageBody)) {
                    mChannel.setDescription(context.getString(R.string.app_name));
                } else {
                    mChannel.setDescription(messageBody);
                }
                mChannel.enableLights(true);

                mChannel.enableVibration(true);
                mChannel.setSound(soundUri, audioAttributes);
                NOTIFICATION_CHANNEL_ID = WITH_SOUND_NOTIFICATION_CHANNEL_ID;

            }

            // Only the channel chosen above is created. Creating one whose id already exists
            // leaves its sound setting as first created; only its name and description can change.
            if (notificationManager != null) {
                if (mChannel != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
                if(mChannelNoSound != null){
                    notificationManager.createNotificationChannel(mChannelNoSound);
                }
            }
        }



        // For type "2" the incoming body is replaced by the updates_available text, formatted with
        // the app name.
        String defaultMsg = String.format(context.getResources().getString(R.string.updates_available), context.getResources().getString(R.string.app_name));
        if ("2".equalsIgnoreCase(messageType)) {
            messageBody = defaultMsg;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody)
                .setAutoCancel(true);
        // Before Android O there are no channels, so priority and sound go on the notification
        // itself, by the same silent-or-sound rule as above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            builder.setContentTitle(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(context, R.color.transparent))
                    .setAutoCancel(true);
            if (isSilent) {
                builder.setSound(Uri.parse(""));
            } else {
                if (NOTIFICATION_TYPE == 1 || NOTIFICATION_TYPE==4) {
                    builder.setSound(soundUri);
                } else {
                    builder.setSound(Uri.parse(""));
                }
            }
        }

        Intent intent = new Intent(context, NotificationDummyActivity.class);
        // parseType makes a null or bad messageType fall back to the last stored type.
        intent.putExtra("type_notification", parseType(messageType));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each notification has its own PendingIntent (request code = its id), so a tap carries its own type.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        if (notificationManager != null) {
			// An empty or null messageType cancels every notification of the app instead of
			// posting this one.
			if (TextUtils.isEmpty(messageType)) {
				notificationManager.cancelAll();
			} else {
				notificationManager.notify(notificationId, builder.build());
			}
		}


    }
}
