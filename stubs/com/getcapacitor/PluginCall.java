// Stand-in for Capacitor's PluginCall; its entries are the options.
package com.getcapacitor;

public class PluginCall extends JSObject {
    public JSObject result;
    public String error;

    public String getString(String name, String def) { return (String) getOrDefault(name, def); }
    public Boolean getBoolean(String name, Boolean def) { return (Boolean) getOrDefault(name, def); }
    public void resolve() { resolve(new JSObject()); }
    /**
     * Only stores the data, unlike Capacitor, which sends it to JavaScript.
     */
    public void resolve(JSObject data) { result = data; }
    public void reject(String message) { error = message; }
}
