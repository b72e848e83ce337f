// Stand-in for GeckoView's WebExtensionController, written from this project's callers: a
// built-in extension is found in the app's assets and its manifest's gecko id is checked.
package org.mozilla.geckoview;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class WebExtensionController {
    private static final String ASSETS = "resource://android/assets/";

    private final Context context;

    WebExtensionController(Context context) {
        this.context = context;
    }

    public GeckoResult<WebExtension> ensureBuiltIn(String uri, String id) {
        GeckoResult<WebExtension> result = new GeckoResult<>();
        try {
            if (!uri.startsWith(ASSETS) || !uri.endsWith("/")) {
                throw new IllegalArgumentException("Not a built-in extension folder: " + uri);
            }
            String manifest;
            try (InputStream input = context.getAssets().open(uri.substring(ASSETS.length()) + "manifest.json")) {
                manifest = new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject gecko = new JSONObject(manifest).getJSONObject("browser_specific_settings").getJSONObject("gecko");
            if (!id.equals(gecko.optString("id"))) {
                throw new IllegalArgumentException("The extension's id is " + gecko.optString("id") + ", not " + id);
            }
            // The extension is only described here, not installed or run, unlike GeckoView, which
            // loads it into the engine.
            result.complete(new WebExtension(uri, id));
        } catch (Exception error) {
            result.completeExceptionally(error);
        }
        return result;
    }
}
