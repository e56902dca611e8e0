/*
 * Tests work that completes on worker threads and posts back to the main looper. A push message
 * with an image URI becomes a notification that carries the decoded bitmap. Startup without a
 * store installer records the package's first install time in InstallState and prefs. Fetcher
 * reports the installer package name to its callback. waitFor connects the two sides by polling
 * while letting main-looper work run.
 */
package com.torvotia.general.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fetch.Fetcher;
import host.AppHost;
import prefs.PrefsStore;
import session.InstallState;

@RunWith(RobolectricTestRunner.class)
public class PushAndInstallTest {

    // Worker threads post back to the main looper: idle it until the job is done.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly, so the
        // asserts that follow report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppHost.idle();
        }
    }

    @Test
    public void pushWithImageShowsNotificationCarryingTheBitmap() throws Exception {
        AppHost.start();
        File png = File.createTempFile("push", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8x8 PNG on disk gives the message a real image to load, and its width is checked
            // on the notification.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Hello", "News", Uri.fromFile(png))));
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.getLargeIcon());
        // The big picture keeps the image's 8-pixel width, and a large icon is set as well.
        assertEquals(8, notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap.class).getWidth());
    }

    @Test
    public void withoutStoreStartRecordsTheAppsFirstInstallTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadowed package info supplies the install time, and zeroing InstallState lets
        // waitFor detect when startup writes it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1234567L;
        InstallState.current.firstInstallTime = 0;
        AppHost.start();
        waitFor(() -> InstallState.current.firstInstallTime != 0);
        assertEquals(1234567L, InstallState.current.firstInstallTime);
        assertEquals(1234567L, PrefsStore.prefs.getLong("first_install", 0));
    }

    @Test
    public void storeInstallDetailsReachTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installer package is set to "com.android.vending", and the callback is expected to
        // receive exactly that name as its single result.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        List<Object> results = new ArrayList<>();
        new Fetcher(app).fetch(new Fetcher.Callback() {
            public void onResult(Object data) {
                results.add(data);
            }

            public void complete() {
            }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("com.android.vending"), results);
    }
}
