/*
 * Shows the voice session's foreground notification and forwards presses on its mute and leave
 * buttons. START and UPDATE rebuild the notification from the intent's channel and muted extras,
 * and STOP removes it and ends the service. Every other action goes to the static listener. This
 * is how the buttons' own intents, which are aimed back at this service, arrive.
 */
package com.calbevia.app;

import android.app.*;
import android.content.Intent;
import android.os.IBinder;

import java.util.function.Consumer;

/** Sesli oturumun bildirimi; düğmeler dinleyiciye gider. */
public class VoiceForegroundService extends Service {

    /**
     * Static so it can be set before the service is created. A later call replaces it, and while
     * it is null, button actions are dropped.
     */
    private static Consumer<String> actionListener;

    public static void setActionListener(Consumer<String> listener) {
        actionListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("com.calbevia.app.voice.START".equals(action) || "com.calbevia.app.voice.UPDATE".equals(action)) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("voice", "Sesli oturum", NotificationManager.IMPORTANCE_LOW));
            // The same id is used each time, so UPDATE replaces the notification already shown
            // instead of adding a second one.
            startForeground(1, new Notification.Builder(this, "voice")
                .setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(intent.getStringExtra("channel"))
                .addAction(button("com.calbevia.app.voice.TOGGLE_MUTE",
                    intent.getBooleanExtra("muted", false) ? "Sesi aç" : "Sessize al"))
                .addAction(button("com.calbevia.app.voice.DISCONNECT", "Ayrıl"))
                .build());
        } else if ("com.calbevia.app.voice.STOP".equals(action)) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        } else if (actionListener != null) {
            // Oturumu sayfa updateSession ya da stopSession ile değiştirir.
            actionListener.accept(action);
        }
        return START_NOT_STICKY;
    }

    private Notification.Action button(String action, String title) {
        // Both buttons use request code 0 but remain separate PendingIntents, because their
        // actions differ.
        return new Notification.Action.Builder(null, title, PendingIntent.getService(this, 0,
            new Intent(this, VoiceForegroundService.class).setAction(action), PendingIntent.FLAG_IMMUTABLE)).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
