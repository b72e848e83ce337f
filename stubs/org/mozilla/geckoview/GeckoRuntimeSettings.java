// Stand-in for GeckoView's GeckoRuntimeSettings, written from this project's callers.
package org.mozilla.geckoview;

/**
 * Unlike GeckoView, this stub has no getters, so set values stay unreadable.
 */
public final class GeckoRuntimeSettings {
    private boolean javaScriptEnabled;
    private boolean webFontsEnabled;

    public static final class Builder {
        private final GeckoRuntimeSettings settings = new GeckoRuntimeSettings();

        public Builder javaScriptEnabled(boolean value) {
            settings.javaScriptEnabled = value;
            return this;
        }

        public Builder webFontsEnabled(boolean value) {
            settings.webFontsEnabled = value;
            return this;
        }

        public GeckoRuntimeSettings build() {
            return settings;
        }
    }
}
