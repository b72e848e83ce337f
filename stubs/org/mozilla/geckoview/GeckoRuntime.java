// Stand-in for GeckoView's GeckoRuntime, written from this project's callers: it keeps the
// application context so that built-in extensions can be read from the app's assets.
package org.mozilla.geckoview;

import android.content.Context;

public final class GeckoRuntime {
    private final WebExtensionController webExtensionController;

    private GeckoRuntime(Context context) {
        webExtensionController = new WebExtensionController(context);
    }

    /**
     * The settings are ignored here; GeckoView's create applies them.
     */
    public static GeckoRuntime create(Context context, GeckoRuntimeSettings settings) {
        return new GeckoRuntime(context);
    }

    public WebExtensionController getWebExtensionController() {
        return webExtensionController;
    }
}
