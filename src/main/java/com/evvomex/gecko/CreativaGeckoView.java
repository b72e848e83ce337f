/*
 * Wraps a GeckoView and its one GeckoSession in a FrameLayout that reports navigation, page
 * progress and errors to a single Listener. It also exchanges JSON with page scripts through a
 * built-in web extension port. The constructor opens the session on a process-wide runtime and
 * installs the extension, and loadUrl holds its URL until that install settles. The port, which
 * arrives when the extension connects, carries bridge scripts, request completions and download
 * chunks. File pickers and Android permission prompts go out through the hosting Activity, whose
 * results must be fed back through the static handle methods, which route them to the most
 * recently constructed view; close releases the session, port and worker thread.
 */
package com.evvomex.gecko;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebResponse;

public final class CreativaGeckoView extends FrameLayout {
    /**
     * Error messages raised while no listener is set are kept, only the latest one, and delivered
     * by setListener.
     */
    public interface Listener {
        void onCanGoBack(boolean canGoBack);
        void onLocationChange(String url);
        void onPageStart(String url);
        void onPageStop(String url, boolean success);
        void onBridgeReady();
        void onBridgeMessage(String payloadJson);
        void onSettingsRequested();
        void onPdfSaved(String requestId, String filePath);
        void onPdfSaveFailed(String requestId, String message);
        void onError(String message);
    }

    /**
     * The ID and asset folder are handed to ensureBuiltIn; NATIVE_APP is the name the extension's
     * messages are delivered under to BridgeMessageDelegate.
     */
    private static final String EXTENSION_ID = "creativa-gecko-bridge@evvomex.com";
    private static final String EXTENSION_URI = "resource://android/assets/creativa_gecko_bridge/";
    private static final String NATIVE_APP = "creativa";
    /**
     * These request codes let handleActivityResult and handlePermissionsResult tell this view's
     * Activity results apart from any others.
     */
    private static final int FILE_PICKER_REQUEST = 52410;
    private static final int PERMISSIONS_REQUEST = 52411;

    /**
     * The hot corner is a 72dp square at the top right, held 1.2 s without drifting more than 18dp
     * on either axis; at density 3 that is a 216px square with 54px tolerance.
     */
    private static final float SETTINGS_CORNER_SIZE_DP = 72f;
    private static final long SETTINGS_HOLD_MILLIS = 1200L;
    private static final float SETTINGS_MOVEMENT_TOLERANCE_DP = 18f;

    /**
     * The runtime is created once and shared by every instance; activeView is the last view
     * constructed and receives the static Activity results.
     */
    private static GeckoRuntime runtime;
    private static CreativaGeckoView activeView;

    private final GeckoView geckoView;
    private final GeckoSession session;
    private final CreativaDownloads downloads;
    /**
     * A single thread, so PDF copies run off the UI thread one at a time in request order.
     */
    private final ExecutorService pdfExecutor = Executors.newSingleThreadExecutor();
    private Listener listener;
    private WebExtension.Port bridgePort;
    /**
     * The URL asked for before the extension install finished; only the most recent one is kept.
     */
    private String pendingUrl;
    /**
     * The host of the last URL given to loadUrl, used to gate content and media permissions.
     */
    private String loadedHost;
    /**
     * Kept after sending so it can be sent again each time the page reports bridgeReady.
     */
    private String pendingBridgeScript;
    private boolean extensionReady;
    private boolean canGoBack;
    private String currentUrl = "";
    private String pendingError;
    private CreativaPromptDelegate promptDelegate;
    /**
     * One picker prompt and its unanswered result are outstanding at a time; completeFilePicker
     * consumes the pair.
     */
    private GeckoSession.PromptDelegate.FilePrompt pendingFilePrompt;
    private GeckoResult<GeckoSession.PromptDelegate.PromptResponse> pendingFileResult;
    private GeckoSession.PermissionDelegate.Callback pendingPermissionCallback;
    private float settingsStartX;
    private float settingsStartY;
    /**
     * Held in a field so removeCallbacks can cancel this exact Runnable instance.
     */
    private final Runnable settingsHoldAction = this::notifySettingsRequested;

    public CreativaGeckoView(Context context) {
        super(context);
        // Set before anything else so static result handlers reach this view even during setup.
        activeView = this;
        downloads = new CreativaDownloads(context, this::notifyError);
        geckoView = new GeckoView(context);
        GeckoSessionSettings settings = new GeckoSessionSettings.Builder()
                .allowJavascript(true)
                .build();
        session = new GeckoSession(settings);
        configureSession();

        if (runtime == null) {
            GeckoRuntimeSettings runtimeSettings = new GeckoRuntimeSettings.Builder()
                    .javaScriptEnabled(true)
                    .webFontsEnabled(true)
                    .build();
            // Built from the application context, so the shared runtime does not keep this view's
            // context.
            runtime = GeckoRuntime.create(context.getApplicationContext(), runtimeSettings);
        }

        // The session is opened before the extension is installed, because the install callback
        // may load a URI into it at once.
        session.open(runtime);
        geckoView.setSession(session);
        addView(geckoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        installBridgeExtension();
    }

    private void configureSession() {
        session.setContentDelegate(new GeckoSession.ContentDelegate() {
            @Override
            public void onExternalResponse(GeckoSession session, WebResponse response) {
                // Responses Gecko hands off instead of rendering, such as downloads, go to the
                // downloads helper.
                downloads.receive(response);
            }

            @Override
            public void onCrash(GeckoSession session) {
                notifyError("El proceso web de GeckoView se cerro inesperadamente.");
            }
        });
        session.setNavigationDelegate(new GeckoSession.NavigationDelegate() {
            @Override
            public void onLocationChange(
                    GeckoSession session,
                    String url,
                    List<GeckoSession.PermissionDelegate.ContentPermission> permissions,
                    Boolean hasUserGesture
            ) {
                // A null URL becomes an empty string, so the listener never receives null.
                currentUrl = url == null ? "" : url;
                if (listener != null) {
                    listener.onLocationChange(currentUrl);
                }
            }

            @Override
            public void onCanGoBack(GeckoSession session, boolean value) {
                canGoBack = value;
                if (listener != null) {
                    listener.onCanGoBack(value);
                }
            }
        });
        session.setProgressDelegate(new GeckoSession.ProgressDelegate() {
            @Override
            public void onPageStart(GeckoSession session, String url) {
                currentUrl = url == null ? "" : url;
                if (listener != null) {
                    listener.onPageStart(currentUrl);
                }
            }

            @Override
            public void onPageStop(GeckoSession session, boolean success) {
                // Gecko gives no URL here, so the last one from onPageStart or onLocationChange is
                // reported.
                if (listener != null) {
                    listener.onPageStop(currentUrl, success);
                }
            }
        });
        // Only file prompts are overridden, so they open the system picker; every other prompt
        // stays with CreativaPromptDelegate.
        promptDelegate = new CreativaPromptDelegate(getContext()) {
            @Override
            public GeckoResult<GeckoSession.PromptDelegate.PromptResponse> onFilePrompt(
                    GeckoSession session,
                    GeckoSession.PromptDelegate.FilePrompt prompt
            ) {
                return openFilePicker(prompt);
            }
        };
        session.setPromptDelegate(promptDelegate);
        session.setPermissionDelegate(new GeckoSession.PermissionDelegate() {
            @Override
            public void onAndroidPermissionsRequest(GeckoSession session, String[] permissions, Callback callback) {
                requestAndroidPermissions(permissions, callback);
            }

            @Override
            public GeckoResult<Integer> onContentPermissionRequest(
                    GeckoSession session,
                    GeckoSession.PermissionDelegate.ContentPermission permission
            ) {
                return GeckoResult.fromValue(isLoadedHost(permission.uri)
                        ? GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW
                        : GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
            }

            @Override
            public void onMediaPermissionRequest(
                    GeckoSession session,
                    String uri,
                    GeckoSession.PermissionDelegate.MediaSource[] video,
                    GeckoSession.PermissionDelegate.MediaSource[] audio,
                    GeckoSession.PermissionDelegate.MediaCallback callback
            ) {
                if (!isLoadedHost(uri)) {
                    callback.reject();
                    return;
                }
                // The first offered source of each kind is chosen, and a null or empty array
                // passes null for that kind.
                GeckoSession.PermissionDelegate.MediaSource selectedVideo =
                        video != null && video.length > 0 ? video[0] : null;
                GeckoSession.PermissionDelegate.MediaSource selectedAudio =
                        audio != null && audio.length > 0 ? audio[0] : null;
                callback.grant(selectedVideo, selectedAudio);
            }
        });
    }

    private void installBridgeExtension() {
        // On success, the message delegate is bound to this session so BridgeMessageDelegate gets
        // the connection. Both outcomes set extensionReady and load any deferred URL, so on
        // failure the page still loads, only without the bridge.
        runtime.getWebExtensionController()
                .ensureBuiltIn(EXTENSION_URI, EXTENSION_ID)
                .accept(extension -> {
                    session.getWebExtensionController().setMessageDelegate(
                            extension,
                            new BridgeMessageDelegate(),
                            NATIVE_APP
                    );
                    extensionReady = true;
                    if (pendingUrl != null) {
                        String url = pendingUrl;
                        // Cleared before loading so later loadUrl calls go straight to the
                        // session.
                        pendingUrl = null;
                        session.loadUri(url);
                    }
                }, error -> {
                    extensionReady = true;
                    notifyError("No se pudo instalar el puente interno de GeckoView: " + error.getMessage());
                    if (pendingUrl != null) {
                        String url = pendingUrl;
                        pendingUrl = null;
                        session.loadUri(url);
                    }
                });
    }

    /**
     * Immediately pushes the current back state and flushes a stored error once, so a late
     * listener misses neither.
     */
    public void setListener(Listener value) {
        listener = value;
        if (listener != null) {
            listener.onCanGoBack(canGoBack);
            if (pendingError != null) {
                listener.onError(pendingError);
                pendingError = null;
            }
        }
    }

    public void loadUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        // Updated even when loading is deferred; a URL without a host, such as about:blank, gives
        // null, and then isLoadedHost is always false.
        loadedHost = Uri.parse(url).getHost();
        // Until the install settles, only the latest URL is kept.
        if (!extensionReady) {
            pendingUrl = url;
            return;
        }
        session.loadUri(url);
    }

    public void reload() {
        session.reload();
    }

    public boolean canGoBack() {
        return canGoBack;
    }

    public void goBack() {
        // Uses the last value from onCanGoBack and does nothing when that was false.
        if (canGoBack) {
            session.goBack();
        }
    }

    /**
     * Stored, then sent now if a port exists and again on every bridgeReady, whichever comes last.
     */
    public void installBridge(String script) {
        pendingBridgeScript = script;
        sendPendingBridgeScript();
    }

    public void requestComandaDestinations(String requestId) {
        // With no port this returns silently, whereas the completion methods report an error
        // through postBridgeMessage.
        if (bridgePort == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("command", "requestComandaDestinations");
            message.put("requestId", requestId);
            postBridgeMessage(message);
        } catch (JSONException error) {
            notifyError("No se pudieron solicitar los destinos de Creativa: " + error.getMessage());
        }
    }

    public void completeScaleRequest(String requestId, String resultJson) {
        try {
            JSONObject message = new JSONObject();
            message.put("command", "completeScale");
            message.put("requestId", requestId);
            // resultJson must parse as a JSON object; otherwise the JSONException is reported and
            // nothing is sent.
            message.put("result", new JSONObject(resultJson));
            postBridgeMessage(message);
        } catch (JSONException error) {
            notifyError("No se pudo devolver la lectura de balanza a la pagina: " + error.getMessage());
        }
    }

    public void completePrintRequest(String requestId, String resultJson) {
        try {
            JSONObject message = new JSONObject();
            message.put("command", "completePrint");
            message.put("requestId", requestId);
            message.put("result", new JSONObject(resultJson));
            postBridgeMessage(message);
        } catch (JSONException error) {
            notifyError("No se pudo devolver el resultado de impresion a la pagina: " + error.getMessage());
        }
    }

    public void saveCurrentPageAsPdf(String requestId, String filePath) {
        // The Gecko stream is copied on pdfExecutor in 80 KiB chunks, overwriting any existing
        // file. Success is posted to the UI thread, and a failure of saveAsPdf itself goes
        // straight to notifyPdfFailure.
        session.saveAsPdf().accept(input -> pdfExecutor.execute(() -> {
            File destination = new File(filePath);
            // Try-with-resources closes Gecko's stream as well as the output file.
            try (InputStream source = input; FileOutputStream output = new FileOutputStream(destination, false)) {
                byte[] buffer = new byte[81920];
                int read;
                while ((read = source.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
                post(() -> {
                    if (listener != null) {
                        listener.onPdfSaved(requestId, destination.getAbsolutePath());
                    }
                });
            } catch (Exception error) {
                // A partly written file is removed, so a failure leaves no truncated PDF at
                // filePath.
                if (destination.exists()) {
                    destination.delete();
                }
                notifyPdfFailure(requestId, error);
            }
        }), error -> notifyPdfFailure(requestId, error));
    }

    public void close() {
        promptDelegate.close();
        downloads.close();
        // Cancels a pending corner hold, so it cannot fire after the listener is cleared.
        removeCallbacks(settingsHoldAction);
        if (bridgePort != null) {
            bridgePort.disconnect();
            bridgePort = null;
        }
        // The session is detached from the GeckoView before it is closed.
        geckoView.releaseSession();
        session.close();
        // shutdownNow interrupts a PDF copy still in progress; its failure report then reaches no
        // listener.
        pdfExecutor.shutdownNow();
        listener = null;
        // Cleared only if no newer view has taken over the static slot.
        if (activeView == this) {
            activeView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracking only observes the event; the result of normal dispatch is returned unchanged,
        // so the page still gets every touch.
        trackSettingsHold(event);
        return super.dispatchTouchEvent(event);
    }

    // A long press held still in the top-right corner opens the settings.
    private void trackSettingsHold(MotionEvent event) {
        switch (event.getActionMasked()) {
            // A touch down inside the corner records its start point and reschedules the hold; a
            // touch down elsewhere cancels any pending hold.
            case MotionEvent.ACTION_DOWN:
                if (isInsideSettingsCorner(event.getX(), event.getY())) {
                    settingsStartX = event.getX();
                    settingsStartY = event.getY();
                    removeCallbacks(settingsHoldAction);
                    postDelayed(settingsHoldAction, SETTINGS_HOLD_MILLIS);
                } else {
                    removeCallbacks(settingsHoldAction);
                }
                break;
            // Leaving the corner or moving past the tolerance cancels the hold, and moving back
            // does not restart it.
            case MotionEvent.ACTION_MOVE:
                if (!isInsideSettingsCorner(event.getX(), event.getY())
                        || hasExceededSettingsTolerance(event.getX(), event.getY())) {
                    removeCallbacks(settingsHoldAction);
                }
                break;
            // Lifting or cancelling before 1200 ms cancels, so the action fires only while the
            // finger is still down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(settingsHoldAction);
                break;
            default:
                break;
        }
    }

    private boolean isInsideSettingsCorner(float x, float y) {
        float density = getResources().getDisplayMetrics().density;
        float cornerSize = SETTINGS_CORNER_SIZE_DP * density;
        // Coordinates are view pixels: for a 1080px-wide view at density 2.75, the corner size is
        // 198, so x must be in 882..1080 and y in 0..198.
        return x >= getWidth() - cornerSize && x <= getWidth() && y >= 0f && y <= cornerSize;
    }

    private boolean hasExceededSettingsTolerance(float x, float y) {
        float tolerance = SETTINGS_MOVEMENT_TOLERANCE_DP
                * getResources().getDisplayMetrics().density;
        // Either axis alone counts, measured from the touch down point; at density 2 the limit is
        // 36px.
        return Math.abs(x - settingsStartX) > tolerance
                || Math.abs(y - settingsStartY) > tolerance;
    }

    private void notifySettingsRequested() {
        if (listener != null) {
            listener.onSettingsRequested();
        }
    }

    private void sendPendingBridgeScript() {
        // Both a port and a script are needed, which is why this runs from installBridge and from
        // bridgeReady.
        if (bridgePort == null || pendingBridgeScript == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("command", "installBridge");
            message.put("script", pendingBridgeScript);
            bridgePort.postMessage(message);
        } catch (JSONException error) {
            notifyError("No se pudo instalar el puente de la pagina: " + error.getMessage());
        }
    }

    private void postBridgeMessage(JSONObject message) {
        if (bridgePort == null) {
            notifyError("El puente de GeckoView aun no esta conectado con la pagina.");
            return;
        }
        bridgePort.postMessage(message);
    }

    private GeckoResult<GeckoSession.PromptDelegate.PromptResponse> openFilePicker(
            GeckoSession.PromptDelegate.FilePrompt prompt
    ) {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return GeckoResult.fromValue(prompt.dismiss());
        }
        // An earlier prompt still waiting is dismissed, so its caller is answered before the
        // fields are overwritten.
        if (pendingFileResult != null && pendingFilePrompt != null) {
            pendingFileResult.complete(pendingFilePrompt.dismiss());
        }
        pendingFilePrompt = prompt;
        pendingFileResult = new GeckoResult<>();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(prompt.mimeTypes != null && prompt.mimeTypes.length == 1 ? prompt.mimeTypes[0] : "*/*");
        if (prompt.mimeTypes != null && prompt.mimeTypes.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, prompt.mimeTypes);
        }
        // Multiple selection is always allowed, which is why completeFilePicker reads ClipData
        // first.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            activity.startActivityForResult(intent, FILE_PICKER_REQUEST);
        } catch (Exception error) {
            pendingFileResult.complete(prompt.dismiss());
            pendingFilePrompt = null;
            GeckoResult<GeckoSession.PromptDelegate.PromptResponse> failedResult = pendingFileResult;
            pendingFileResult = null;
            notifyError("No se pudo abrir el selector de archivos: " + error.getMessage());
            return failedResult;
        }
        return pendingFileResult;
    }

    // Only the host that the app itself loaded may use permissions; other sites that its pages
    // reach may not.
    private boolean isLoadedHost(String uri) {
        // A null uri is parsed as an empty string, whose host is null, so the check is false; a
        // null loadedHost is false as well.
        return loadedHost != null && loadedHost.equalsIgnoreCase(Uri.parse(uri == null ? "" : uri).getHost());
    }

    private void requestAndroidPermissions(
            String[] permissions,
            GeckoSession.PermissionDelegate.Callback callback
    ) {
        Activity activity = findActivity(getContext());
        // With no Activity, an empty list, or API levels below M, the callback is granted without
        // asking.
        if (activity == null || permissions == null || permissions.length == 0) {
            callback.grant();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.grant();
            return;
        }
        // Asks only if at least one permission is not yet granted, and then requests the whole
        // list.
        boolean missing = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
                break;
            }
        }
        if (!missing) {
            callback.grant();
            return;
        }
        // Only one callback is kept; a second request before the result arrives replaces the
        // first.
        pendingPermissionCallback = callback;
        activity.requestPermissions(permissions, PERMISSIONS_REQUEST);
    }

    /**
     * Downloads get first claim on every result; after that, only FILE_PICKER_REQUEST is taken.
     * Returns true when consumed.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        CreativaGeckoView view = activeView;
        if (view != null && view.downloads.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        if (view == null || requestCode != FILE_PICKER_REQUEST) {
            return false;
        }
        view.completeFilePicker(resultCode, data);
        return true;
    }

    public static boolean handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CreativaGeckoView view = activeView;
        // Returns true for this request code even with no waiting callback, so the caller treats
        // the result as handled.
        if (view == null || requestCode != PERMISSIONS_REQUEST) {
            return false;
        }
        GeckoSession.PermissionDelegate.Callback callback = view.pendingPermissionCallback;
        view.pendingPermissionCallback = null;
        if (callback == null) {
            return true;
        }
        // Every entry must be granted; an empty array, as from an interrupted request, counts as
        // denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.grant();
        } else {
            callback.reject();
        }
        return true;
    }

    private void completeFilePicker(int resultCode, Intent data) {
        GeckoSession.PromptDelegate.FilePrompt prompt = pendingFilePrompt;
        GeckoResult<GeckoSession.PromptDelegate.PromptResponse> result = pendingFileResult;
        // The fields are cleared first, so a repeated result cannot complete the same GeckoResult
        // twice.
        pendingFilePrompt = null;
        pendingFileResult = null;
        if (prompt == null || result == null) {
            return;
        }
        // A cancelled picker or missing data dismisses the prompt.
        if (resultCode != Activity.RESULT_OK || data == null) {
            result.complete(prompt.dismiss());
            return;
        }
        ClipData clipData = data.getClipData();
        // A multiple selection arrives in ClipData; a single pick may come only through getData.
        if (clipData != null && clipData.getItemCount() > 0) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int index = 0; index < clipData.getItemCount(); index++) {
                uris[index] = clipData.getItemAt(index).getUri();
            }
            result.complete(prompt.confirm(getContext(), uris));
            return;
        }
        Uri uri = data.getData();
        result.complete(uri == null ? prompt.dismiss() : prompt.confirm(getContext(), uri));
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears: a ContextThemeWrapper around an
        // Activity yields that Activity, and the application context yields null.
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return current instanceof Activity ? (Activity) current : null;
    }

    private void notifyPdfFailure(String requestId, Throwable error) {
        // Posted so the listener runs on the UI thread even when called from pdfExecutor; a null
        // message, such as from a bare NullPointerException, falls back to "NullPointerException".
        post(() -> {
            if (listener != null) {
                String message = error.getMessage();
                listener.onPdfSaveFailed(
                        requestId,
                        message == null ? error.getClass().getSimpleName() : message
                );
            }
        });
    }

    private void notifyError(String message) {
        // Runs on the UI thread; if no listener exists by then, the message is stored for
        // setListener, overwriting any earlier one.
        post(() -> {
            if (listener != null) {
                listener.onError(message);
                return;
            }
            pendingError = message;
        });
    }

    /**
     * Each new connection replaces bridgePort, so messages always go to the most recent page-side
     * port.
     */
    private final class BridgeMessageDelegate implements WebExtension.MessageDelegate {
        @Override
        public void onConnect(WebExtension.Port port) {
            bridgePort = port;
            port.setDelegate(new WebExtension.PortDelegate() {
                @Override
                public void onPortMessage(Object message, WebExtension.Port currentPort) {
                    // Only JSONObject messages are handled, and their type field selects the
                    // branch.
                    if (!(message instanceof JSONObject)) {
                        return;
                    }
                    JSONObject json = (JSONObject) message;
                    String type = json.optString("type", "");
                    if ("bridgeReady".equals(type)) {
                        if (listener != null) {
                            listener.onBridgeReady();
                        }
                        // bridgeReady means the page side has started again, so the stored script
                        // is resent.
                        sendPendingBridgeScript();
                        return;
                    }
                    if ("download".equals(type)) {
                        JSONObject payload = json.optJSONObject("payload");
                        if (payload != null) {
                            // The payload is handed to downloads as one chunk; the ack echoes its
                            // requestId and sequence with the outcome.
                            downloads.handleBridgeMessage(payload, (success, errorMessage) -> {
                                try {
                                    JSONObject reply = new JSONObject();
                                    reply.put("command", "downloadAck");
                                    reply.put("requestId", payload.optString("requestId"));
                                    reply.put("sequence", payload.optInt("sequence"));
                                    reply.put("success", success);
                                    reply.put("error", errorMessage);
                                    // Sent only if this port is still current; an ack for a
                                    // replaced port is dropped.
                                    if (bridgePort == currentPort) {
                                        currentPort.postMessage(reply);
                                    }
                                } catch (JSONException error) {
                                    notifyError("No se pudo confirmar la transferencia del archivo.");
                                }
                            });
                        }
                        return;
                    }
                    if ("bridgeMessage".equals(type)) {
                        JSONObject payload = json.optJSONObject("payload");
                        if (payload != null && listener != null) {
                            // The payload is forwarded as a JSON string, and it is dropped when no
                            // listener is set.
                            listener.onBridgeMessage(payload.toString());
                        }
                    }
                }

                @Override
                public void onDisconnect(WebExtension.Port currentPort) {
                    // Disconnects of replaced ports are ignored; losing the current port cancels
                    // incoming download transfers.
                    if (bridgePort == currentPort) {
                        bridgePort = null;
                        downloads.cancelIncoming();
                    }
                }
            });
        }
    }
}
