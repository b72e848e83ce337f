// Stand-in for GeckoView's WebExtension, written from this project's callers. Runs no
// JavaScript: the page's side of a run connects a Port, sends page messages through it and reads
// what the app posted.
package org.mozilla.geckoview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebExtension {
    public final String id;
    public final String location;

    public WebExtension(String location, String id) {
        this.location = location;
        this.id = id;
    }

    public interface MessageDelegate {
        default void onConnect(Port port) {
        }
    }

    public interface PortDelegate {
        default void onPortMessage(Object message, Port port) {
        }

        default void onDisconnect(Port port) {
        }
    }

    public static class Port {
        private final List<JSONObject> posted = new ArrayList<>();
        private PortDelegate delegate;
        private boolean disconnected;

        /**
         * Only stored for getPostedMessages; GeckoView delivers it to the extension's script.
         */
        public void postMessage(JSONObject message) {
            posted.add(message);
        }

        public void setDelegate(PortDelegate value) {
            delegate = value;
        }

        /**
         * Only sets the flag; GeckoView also closes the script's end of the port.
         */
        public void disconnect() {
            disconnected = true;
        }

        /** The page's side: what the app has posted so far. */
        public List<JSONObject> getPostedMessages() {
            return posted;
        }

        public boolean isDisconnected() {
            return disconnected;
        }

        /** The page's side: a message from the extension to the app. */
        public void receiveFromPage(Object message) {
            if (delegate != null) {
                delegate.onPortMessage(message, this);
            }
        }

        /** The page's side closes the port. */
        public void disconnectFromPage() {
            disconnected = true;
            if (delegate != null) {
                delegate.onDisconnect(this);
            }
        }
    }

    /** A session's message delegates, by extension id and native app. */
    public static class SessionController {
        private final Map<String, MessageDelegate> delegates = new HashMap<>();

        public void setMessageDelegate(WebExtension extension, MessageDelegate delegate, String nativeApp) {
            delegates.put(extension.id + "/" + nativeApp, delegate);
        }

        public MessageDelegate getMessageDelegate(WebExtension extension, String nativeApp) {
            return delegates.get(extension.id + "/" + nativeApp);
        }
    }
}
