// Stand-in for GeckoView's GeckoSessionSettings, written from this project's callers.
package org.mozilla.geckoview;

/**
 * Unlike GeckoView, no getAllowJavascript here, so value stays unreadable.
 */
public final class GeckoSessionSettings {
    private boolean allowJavascript;

    public static final class Builder {
        private final GeckoSessionSettings settings = new GeckoSessionSettings();

        public Builder allowJavascript(boolean value) {
            settings.allowJavascript = value;
            return this;
        }

        public GeckoSessionSettings build() {
            return settings;
        }
    }
}
