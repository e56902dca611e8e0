/*
 * Turns incoming FCM messages that carry a notification part into system notifications. A message
 * with an image URL goes to TaskRunner as an ImageTask, whose load opens the URL and decodes a
 * Bitmap. A message without an image calls showNotification at once with a null bitmap.
 * showNotification sets up the channel on Android O and later, picks the app icon or a system
 * fallback, adds the picture style when a bitmap is given, and posts under the next
 * notificationId.
 */
package com.torvotia.general.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;

import common.AdLogger;
import util.TaskRunner;

/**
 * Shows push messages as notifications. A message with an image is shown once the image has been
 * loaded on a worker (ImageTask); one without is shown at once.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "push";

    // The id of the next notification; each message gets its own.
    public static int notificationId;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        // Data-only messages have no notification part and are dropped here without any
        // notification.
        if (notification == null) {
            return;
        }
        String title = notification.getTitle();
        String body = notification.getBody();
        Uri imageUrl = notification.getImageUrl();
        AdLogger.info("Push message: " + title);
        if (imageUrl != null) {
            TaskRunner.execute(new ImageTask(this, title, body, imageUrl.toString()));
        } else {
            showNotification(this, title, body, null);
        }
    }

    public void showNotification(Context context, String title, String body, Bitmap bitmap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run before every post.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An icon of 0 means the app declares none; the system info icon is then used, because a
        // notification must have a small icon.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        // The loaded image is the large icon and, expanded, the big picture.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                    .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(body));
        }
        // Post-increment gives the first notification id 0, the next 1, and so on. Distinct ids
        // keep earlier notifications from being replaced.
        manager.notify(notificationId++, builder.build());
    }

    public static class ImageTask extends TaskRunner.Task {
        /**
         * The service is kept so the loaded image can be shown through its showNotification.
         */
        public final MyFirebaseMessagingService owner;
        public final String title;
        public final String body;
        public final String imageUrl;

        public ImageTask(MyFirebaseMessagingService owner, String title, String body, String imageUrl) {
            this.owner = owner;
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        @Override
        public Object load() throws Exception {
            // try-with-resources closes the stream even when decoding throws. decodeStream returns
            // null for data it cannot decode, and any I/O exception leaves load.
            try (InputStream in = new URL(imageUrl).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
