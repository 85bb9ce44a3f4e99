/*
 * One Robolectric test that drives each PlatformApiHelper wrapper with the app's own activity,
 * service and view types. It covers picture-in-picture on two activities, a non-exported receiver,
 * a foreground-service notification, gesture exclusion on both player views, and the
 * system-service and lockdown calls on the VPN service. Each step asserts the effect through the
 * object or its Robolectric shadow, not only through a return value.
 */
package com.quatator.player.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quatator.player.Activities.ChannelLiveActivity;
import com.quatator.player.CustomPlayerUI.CustomStyledPlayerView;
import com.quatator.player.CustomPlayerUI.PlayerActivity;
import com.quatator.player.PlayerVlcSky.CustomStyledPlayerViewSky;
import com.quatator.player.R;
import com.quatator.player.RecordingService.RecordService;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformApiHelperTest {

    @Test
    public void wrappersWorkOnTheAppsOwnTypes() {
        ChannelLiveActivity live = Robolectric.setupActivity(ChannelLiveActivity.class);
        // From API 31 on, a PendingIntent must state its mutability, hence FLAG_IMMUTABLE.
        PendingIntent play = PendingIntent.getBroadcast(live, 0, new Intent("com.quatator.player.PLAY"), PendingIntent.FLAG_IMMUTABLE);
        // The parameters carry a single remote action, built from the logo drawable and the
        // broadcast above. The same params object is reused for both activities.
        PictureInPictureParams params = PlatformApiHelper.newPictureInPictureParamsBuilder()
                .setActions(List.of(PlatformApiHelper.createRemoteAction(Icon.createWithResource(live, R.drawable.logo), "Play", "Play", play)))
                .build();
        // Both the wrapper's return value and the mode the activity then reports are checked.
        assertTrue(PlatformApiHelper.enterPictureInPictureMode(live, params));
        assertTrue(PlatformApiHelper.isInPictureInPictureMode(live));
        PlayerActivity player = Robolectric.setupActivity(PlayerActivity.class);
        assertTrue(PlatformApiHelper.enterPictureInPictureMode(player, params));
        assertTrue(PlatformApiHelper.isInPictureInPictureMode(player));

        List<Intent> received = new ArrayList<>();
        // Because the receiver is registered as not exported, the broadcast below is aimed at this
        // package with setPackage so that it is delivered.
        PlatformApiHelper.registerReceiver(player, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.quatator.player.STOP"), Context.RECEIVER_NOT_EXPORTED);
        player.sendBroadcast(new Intent("com.quatator.player.STOP").setPackage(player.getPackageName()));
        // Registered receivers are called through the main looper, so without this idle the list
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry shows a single delivery for a single send.
        assertEquals(1, received.size());

        RecordService service = Robolectric.setupService(RecordService.class);
        // The "recording" channel must exist before a notification built on that id is shown in
        // the foreground.
        service.getSystemService(NotificationManager.class).createNotificationChannel(
                PlatformApiHelper.createNotificationChannel("recording", "Recording", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(service, "recording").setSmallIcon(R.drawable.logo).build();
        PlatformApiHelper.startForeground(service, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        // The shadow confirms that the notification was attached to the service and kept its
        // channel.
        assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
        assertEquals("recording", shadowOf(service).getLastForegroundNotification().getChannelId());

        // This is one 40 by 200 pixel strip along the left edge. Each view should report back an
        // equal list.
        List<Rect> rects = List.of(new Rect(0, 0, 40, 200));
        // A null attribute set works because the constructor only passes it on to FrameLayout.
        CustomStyledPlayerView view = new CustomStyledPlayerView(live, null);
        PlatformApiHelper.setSystemGestureExclusionRects(view, rects);
        assertEquals(rects, view.getSystemGestureExclusionRects());
        CustomStyledPlayerViewSky sky = new CustomStyledPlayerViewSky(live, null);
        PlatformApiHelper.setSystemGestureExclusionRects(sky, rects);
        assertEquals(rects, sky.getSystemGestureExclusionRects());

        OpenVPNService vpn = Robolectric.setupService(OpenVPNService.class);
        assertNotNull(PlatformApiHelper.getSystemService(vpn, ConnectivityManager.class));
        // No always-on lockdown is set up in the test environment, so false is expected.
        assertFalse(PlatformApiHelper.isLockdownEnabled(vpn));
    }
}
