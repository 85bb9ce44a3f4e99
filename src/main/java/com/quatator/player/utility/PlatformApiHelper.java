/*
 * Each static helper forwards its arguments unchanged to the framework method of the same name, on
 * the activity, view or service it is given, and returns that method's result. There is one
 * overload per receiver type. The helpers check no SDK version themselves, so a caller may invoke
 * one only where the wrapped API exists; most of them need API 26 or later, and the
 * gesture-exclusion, typed startForeground and lockdown calls need API 29.
 */
package com.quatator.player.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;

import com.quatator.player.Activities.ChannelLiveActivity;
import com.quatator.player.Activities.VideoViewActivity;
import com.quatator.player.CustomPlayerUI.CustomStyledPlayerView;
import com.quatator.player.CustomPlayerUI.PlayerActivity;
import com.quatator.player.PlayerVlcSky.CustomStyledPlayerViewSky;
import com.quatator.player.RecordingService.RecordService;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.List;

/**
 * Thin wrappers around platform APIs from newer Android versions.
 */
public final class PlatformApiHelper {

    /**
     * The channel returned here is not registered yet; it takes effect only once it is passed to
     * NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Returns an empty builder; the caller sets aspect ratio, actions and so on, then builds it
     * for enterPictureInPictureMode or setPictureInPictureParams below.
     */
    public static PictureInPictureParams.Builder newPictureInPictureParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    /**
     * Builds an action for the picture-in-picture window; its PendingIntent is sent when the user
     * taps the icon, and the content description is used for accessibility.
     */
    public static RemoteAction createRemoteAction(Icon icon, CharSequence title, CharSequence contentDescription, PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }

    public static void noOp() {
        // no-op
    }

    public static boolean isInPictureInPictureMode(ChannelLiveActivity activity) {
        return activity.isInPictureInPictureMode();
    }

    /**
     * Returns true when the system put the activity into picture-in-picture or it was already
     * there, and false when the request was refused.
     */
    public static boolean enterPictureInPictureMode(ChannelLiveActivity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }

    /**
     * A service started this way is expected by the system to call startForeground soon after
     * starting, for example through the startForeground helper below.
     */
    public static ComponentName startForegroundService(ChannelLiveActivity activity, Intent intent) {
        return activity.startForegroundService(intent);
    }

    /**
     * Updates the parameters of the current or next picture-in-picture window without entering
     * that mode.
     */
    public static void setPictureInPictureParams(ChannelLiveActivity activity, PictureInPictureParams pictureInPictureParams) {
        activity.setPictureInPictureParams(pictureInPictureParams);
    }

    /**
     * The rectangles are in the view's own coordinates; system back gestures that start inside
     * them are delivered to the view instead.
     */
    public static void setSystemGestureExclusionRects(CustomStyledPlayerView view, List<Rect> exclusionRects){
        view.setSystemGestureExclusionRects(exclusionRects);
    }

    /**
     * The flags carry receiver export options such as Context.RECEIVER_EXPORTED; the result is the
     * first matching sticky intent, or null if there is none.
     */
    public static Intent registerReceiver(ChannelLiveActivity activity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(receiver, intentFilter, flags);
    }

    /* VideoViewActivity helpers*/

    public static Intent registerReceiver(VideoViewActivity activity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(receiver, intentFilter, flags);
    }

    public static boolean isInPictureInPictureMode(PlayerActivity activity) {
        return activity.isInPictureInPictureMode();
    }

    public static boolean enterPictureInPictureMode(PlayerActivity activity, PictureInPictureParams params) {
        return activity.enterPictureInPictureMode(params);
    }

    public static void setPictureInPictureParams(PlayerActivity activity, PictureInPictureParams pictureInPictureParams) {
        activity.setPictureInPictureParams(pictureInPictureParams);
    }

    /**
     * Same forwarding as the CustomStyledPlayerView overload, for the other player view type.
     */
    public static void setSystemGestureExclusionRects(CustomStyledPlayerViewSky view, List<Rect> exclusionRects){
        view.setSystemGestureExclusionRects(exclusionRects);
    }

    public static Intent registerReceiver(PlayerActivity activity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(receiver, intentFilter, flags);
    }
    /**
     * The last argument is forwarded as the foreground-service type bit mask, so the value the
     * caller passes decides the declared type.
     */
    public static void startForeground(RecordService service, int notificationId, Notification notification, int typeMediaProjection) {
        service.startForeground(notificationId, notification, typeMediaProjection);
    }
    public static Intent registerReceiver(RecordService service, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return service.registerReceiver(receiver, intentFilter, flags);
    }

    public static Intent registerReceiver(BaseActivity activity, BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(receiver, intentFilter, flags);
    }

    /**
     * Returns null if the class is not a supported system service; the result is untyped, so the
     * caller must cast it.
     */
    public static Object getSystemService(OpenVPNService service, Class serviceClass) {
        return service.getSystemService(serviceClass);
    }

    /**
     * Reports whether the always-on VPN lockdown setting is enabled for this VPN service.
     */
    public static boolean isLockdownEnabled(OpenVPNService service) {
        return service.isLockdownEnabled();
    }
}
