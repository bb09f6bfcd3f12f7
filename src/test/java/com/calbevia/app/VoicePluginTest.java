/*
 * Runs the plugin and service under Robolectric to check push availability, earpiece routing with
 * the speakerphone off, and a voice session's notification round trip. Robolectric only records
 * service starts, so deliver() hands the next recorded intent to the single service instance. A
 * plugin call or button press shows in the notification or events only after that.
 */
package com.calbevia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.media.*;
import com.getcapacitor.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class VoicePluginTest {
    Application app = RuntimeEnvironment.getApplication();
    VoicePlugin plugin = new VoicePlugin();
    { plugin.setContext(app); }
    /**
     * JUnit builds these fields again for every test method, so each test gets its own plugin and
     * service.
     */
    Service service = Robolectric.setupService(VoiceForegroundService.class);

    PluginCall call(String option, Object value) {
        PluginCall c = new PluginCall();
        c.put(option, value);
        return c;
    }

    void deliver() {
        // Takes the next recorded start intent, in order, and runs it through the service as start
        // id 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    @Test
    public void pushIsUnavailableWithoutGoogleAppId() {
        PluginCall c = new PluginCall();
        plugin.isPushAvailable(c);
        assertEquals(false, c.result.get("available"));
    }

    @Test
    public void speakerphoneOffRoutesToEarpiece() {
        AudioManager am = app.getSystemService(AudioManager.class);
        AudioDeviceInfo ear = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build();
        shadowOf(am).setAvailableCommunicationDevices(List.of(ear));
        plugin.setSpeakerphone(call("enabled", false));
        assertEquals(ear, am.getCommunicationDevice());
    }

    @Test
    public void voiceSession() throws Exception {
        List<Object> events = new ArrayList<>();
        // Records each event as its name plus its action field, so the mute press should yield
        // exactly one entry.
        plugin.listener = (name, data) -> events.add(name + " " + data.get("action"));
        plugin.load();
        plugin.startSession(call("channelName", "Genel"));
        deliver();
        Notification n = shadowOf(service).getLastForegroundNotification();
        String title = n.extras.getString(Notification.EXTRA_TITLE);
        assertEquals("Genel", title);
        assertEquals("Sessize al", n.actions[0].title);
        // Sending the button's PendingIntent records a service start with the TOGGLE_MUTE action,
        // which deliver() then passes to the service's action listener.
        n.actions[0].actionIntent.send();
        deliver();
        assertEquals(List.of("voiceAction toggleMute"), events);
        plugin.updateSession(call("muted", true));
        deliver();
        // Once muted, the first button offers to unmute.
        assertEquals("Sesi aç", shadowOf(service).getLastForegroundNotification().actions[0].title);
        plugin.stopSession(new PluginCall());
        deliver();
        assertTrue(shadowOf(service).isStoppedBySelf());
        System.out.println(title + ": " + events);
    }
}
