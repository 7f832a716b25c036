/*
 * Shows incoming Firebase Cloud Messaging notification payloads as local system notifications
 * while this service handles the message. onMessageReceived filters for a notification payload
 * with a non-null body and passes that body to sendNotification, which builds the notification and
 * posts it. Tapping the notification opens the class of the activity held in
 * INDOPlatformService.mActivity, so that field must be set before any message arrives. New device
 * tokens are only logged.
 */
package com.example.indofunsdk.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SdkFcmService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";
    public SdkFcmService() {
    }


    /*
     * The onNewToken function overrides the method in the parent class.
     * It is called when a new token is generated for the device.
     */
    @Override
    public void onNewToken(String s) {
        // The token is only written to the debug log; this method does not store it or send it
        // anywhere.
        Log.d("onNewToken", "onNewToken: ===> "+s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Messages without a notification payload, such as data-only messages, skip this
            // branch and produce no local notification.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            //发送本地通知
            String message = remoteMessage.getNotification().getBody();
            // A notification payload with a null body is ignored, so sendNotification always
            // receives non-null text.
            if(remoteMessage.getNotification().getBody()!=null) {
                sendNotification(message);
            }
        }
    }

    private void sendNotification(String messageBody) {
        // Only the runtime class of the stored activity is used to build the intent, and reading
        // it requires INDOPlatformService.mActivity to be non-null; CLEAR_TOP brings an existing
        // instance of that activity forward instead of stacking a new copy on top of it.
        Intent intent = new Intent(this, INDOPlatformService.mActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // The title is the app's label as read from the package manager, so it matches the
        // launcher name.
        String tittle =getApplicationContext().getApplicationInfo().loadLabel(getApplicationContext().getPackageManager()).toString();
        // The package name serves as the channel id, and the same value is used for the channel
        // created below, so the builder and the channel always match.
        String channelId = getPackageName();
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The app's own launcher icon is used as the small icon.
        int logo = getApplicationContext().getApplicationInfo().icon;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(logo)
                        .setContentTitle(tittle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves its current settings in place, so
            // repeating this for every message is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
