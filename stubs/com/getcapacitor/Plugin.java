// Stand-in for Capacitor's Plugin.
package com.getcapacitor;

import android.content.Context;
import java.util.function.BiConsumer;

public class Plugin {
    private Context context;
    public BiConsumer<String, JSObject> listener;

    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }
    public void load() {}
    protected void handleOnDestroy() {}

    protected void notifyListeners(String eventName, JSObject data) {
        // Calls one field, unlike Capacitor, which notifies JavaScript listeners.
        if (listener != null) listener.accept(eventName, data);
    }
}
