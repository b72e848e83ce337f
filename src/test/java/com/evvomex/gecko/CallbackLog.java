/*
 * Turns every listener callback into one text line, the callback's short name followed by its
 * arguments separated by spaces, and hands that line to the consumer given at construction. Tests
 * compare these lines as lists, so any change to a format here must also change the expected
 * strings in every test.
 */
package com.evvomex.gecko;

import java.util.function.Consumer;

/** A listener that writes each callback as one line: the start prints them, the tests keep them. */
public class CallbackLog implements CreativaGeckoView.Listener {
    /**
     * Receives each line; the class keeps no other state.
     */
    private final Consumer<String> out;

    public CallbackLog(Consumer<String> out) {
        this.out = out;
    }

    @Override public void onCanGoBack(boolean canGoBack) { out.accept("canGoBack " + canGoBack); }
    @Override public void onLocationChange(String url) { out.accept("location " + url); }
    @Override public void onPageStart(String url) { out.accept("pageStart " + url); }
    @Override public void onPageStop(String url, boolean success) { out.accept("pageStop " + url + " " + success); }
    @Override public void onBridgeReady() { out.accept("bridgeReady"); }
    @Override public void onBridgeMessage(String payloadJson) { out.accept("bridgeMessage " + payloadJson); }
    @Override public void onSettingsRequested() { out.accept("settingsRequested"); }
    @Override public void onPdfSaved(String requestId, String filePath) { out.accept("pdfSaved " + requestId + " " + filePath); }
    @Override public void onPdfSaveFailed(String requestId, String message) { out.accept("pdfSaveFailed " + requestId + " " + message); }
    @Override public void onError(String message) { out.accept("error " + message); }
}
