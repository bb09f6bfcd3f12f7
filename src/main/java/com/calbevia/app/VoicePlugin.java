/*
 * Capacitor bridge between JavaScript and VoiceForegroundService. Session calls become intents
 * with START, UPDATE or STOP actions, and notification actions from the service come back to
 * JavaScript as "voiceAction" events through a static listener that load sets and handleOnDestroy
 * clears. setSpeakerphone switches call audio between the built-in speaker and the earpiece.
 */
package com.calbevia.app;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/** JS köprüsü: oturumu başlat / güncelle / bitir + ses yolu (hoparlör/ahize). */
@CapacitorPlugin(name = "CalbeviaVoice")
public class VoicePlugin extends Plugin {

    @Override
    public void load() {
        // Only TOGGLE_MUTE maps to "toggleMute"; any other action string the service passes,
        // including unknown ones, is reported as "disconnect".
        VoiceForegroundService.setActionListener(action -> {
            JSObject d = new JSObject();
            d.put("action", "com.calbevia.app.voice.TOGGLE_MUTE".equals(action) ? "toggleMute" : "disconnect");
            notifyListeners("voiceAction", d);
        });
    }

    @Override
    protected void handleOnDestroy() {
        // Replaces the listener set in load, so later service actions are no longer forwarded
        // through this plugin instance.
        VoiceForegroundService.setActionListener(null);
        super.handleOnDestroy();
    }

    // "google_app_id" string kaynağı pakette varsa push kullanılabilir sayılır.
    @PluginMethod
    public void isPushAvailable(PluginCall call) {
        // getIdentifier returns 0 when no such resource exists, so a non-zero id means the string
        // is bundled.
        int resId = getContext().getResources().getIdentifier("google_app_id", "string", getContext().getPackageName());
        JSObject r = new JSObject();
        r.put("available", resId != 0);
        call.resolve(r);
    }

    @PluginMethod
    public void startSession(PluginCall call) {
        // Missing options fall back to "Sesli kanal" and unmuted; Boolean.TRUE.equals also turns a
        // null result into false.
        Intent i = new Intent(getContext(), VoiceForegroundService.class)
            .setAction("com.calbevia.app.voice.START")
            .putExtra("channel", call.getString("channelName", "Sesli kanal"))
            .putExtra("muted", Boolean.TRUE.equals(call.getBoolean("muted", false)));
        getContext().startForegroundService(i);
        call.resolve();
    }

    // Kanal adını ve sessiz durumunu UPDATE eylemiyle servise iletir.
    @PluginMethod
    public void updateSession(PluginCall call) {
        Intent i = new Intent(getContext(), VoiceForegroundService.class)
            .setAction("com.calbevia.app.voice.UPDATE")
            .putExtra("channel", call.getString("channelName", "Sesli kanal"))
            .putExtra("muted", Boolean.TRUE.equals(call.getBoolean("muted", false)));
        getContext().startForegroundService(i);
        call.resolve();
    }

    @PluginMethod
    public void stopSession(PluginCall call) {
        Intent i = new Intent(getContext(), VoiceForegroundService.class).setAction("com.calbevia.app.voice.STOP");
        // Stopping uses plain startService, unlike start and update, which use
        // startForegroundService.
        getContext().startService(i);
        call.resolve();
    }

    /** enabled ise iletişim cihazını dahili hoparlöre, değilse ahizeye yönlendirir;
     *  uygun cihaz bulunamazsa seçimi temizler. */
    @PluginMethod
    @SuppressWarnings("deprecation")
    public void setSpeakerphone(PluginCall call) {
        boolean on = Boolean.TRUE.equals(call.getBoolean("enabled", true));
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) { call.reject("AudioManager yok"); return; }
        // On API 31 and above routing goes through the communication-device API; older versions
        // use the deprecated speakerphone flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo target = null;
            // The first device of the wanted type wins. For example, enabled=false with an
            // earpiece listed selects it; if no earpiece is listed, the selection is cleared
            // instead.
            for (AudioDeviceInfo d : am.getAvailableCommunicationDevices()) {
                int t = d.getType();
                if (on && t == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) { target = d; break; }
                if (!on && t == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) { target = d; break; }
            }
            if (target != null) am.setCommunicationDevice(target); else am.clearCommunicationDevice();
        } else {
            am.setSpeakerphoneOn(on);
        }
        JSObject r = new JSObject();
        // Echoes the requested state, not the route the system actually applied.
        r.put("enabled", on);
        call.resolve(r);
    }
}
