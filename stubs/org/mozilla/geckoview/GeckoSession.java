// Stand-in for GeckoView's GeckoSession, written from this project's callers. There is no
// renderer and no JavaScript: a load only keeps the address in the history and reports, on the
// main looper, what the engine reports after a load. The engine's side of a run reaches the
// project's delegates through their getters.
package org.mozilla.geckoview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeckoSession {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final WebExtension.SessionController webExtensionController = new WebExtension.SessionController();
    private final List<String> history = new ArrayList<>();
    private int index = -1;
    private boolean open;
    private ContentDelegate contentDelegate;
    private NavigationDelegate navigationDelegate;
    private ProgressDelegate progressDelegate;
    private PromptDelegate promptDelegate;
    private PermissionDelegate permissionDelegate;

    /**
     * The settings are ignored here, unlike GeckoView, where they configure the session.
     */
    public GeckoSession(GeckoSessionSettings settings) {
    }

    /**
     * Opening only sets a flag and the runtime is ignored, whereas GeckoView attaches the session
     * to the runtime's engine.
     */
    public void open(GeckoRuntime runtime) {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    /**
     * Nothing is fetched, unlike in GeckoView. The address is pushed on a list and any forward
     * entries are dropped: after loading a and b and going back once, loading c removes b, leaving
     * [a, c] with index 1. On the first load, index -1 makes the cleared range empty.
     */
    public void loadUri(String uri) {
        history.subList(index + 1, history.size()).clear();
        history.add(uri);
        index = history.size() - 1;
        report();
    }

    public void goBack() {
        if (index > 0) {
            index--;
            report();
        }
    }

    /**
     * Reports the current address again, exactly as a fresh load would, where GeckoView reloads
     * the page itself.
     */
    public void reload() {
        if (index >= 0) {
            report();
        }
    }

    /**
     * The address and canGoBack are read when this is called, so a later load cannot change what
     * this post reports. A session that is closed before the post runs reports nothing. Unlike
     * GeckoView, the order of callbacks is fixed, and page stop always reports success.
     */
    private void report() {
        String url = history.get(index);
        boolean canGoBack = index > 0;
        main.post(() -> {
            if (!open) {
                return;
            }
            if (progressDelegate != null) {
                progressDelegate.onPageStart(this, url);
            }
            if (navigationDelegate != null) {
                // Unlike GeckoView, this always passes an empty permission list and no user
                // gesture, whatever the load was.
                navigationDelegate.onLocationChange(this, url, new ArrayList<>(), false);
                navigationDelegate.onCanGoBack(this, canGoBack);
            }
            if (progressDelegate != null) {
                progressDelegate.onPageStop(this, true);
            }
        });
    }

    /** A one-page PDF that names the current address: there is no renderer to draw the page. */
    public GeckoResult<InputStream> saveAsPdf() {
        GeckoResult<InputStream> result = new GeckoResult<>();
        if (index < 0) {
            result.completeExceptionally(new IllegalStateException("No page is loaded."));
            return result;
        }
        String text = history.get(index).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 12 Tf 36 800 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int number = 1; number <= objects.length; number++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(number).append(" 0 obj\n").append(objects[number - 1]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xrefOffset).append("\n%%EOF\n");
        result.complete(new ByteArrayInputStream(pdf.toString().getBytes(StandardCharsets.ISO_8859_1)));
        return result;
    }

    public WebExtension.SessionController getWebExtensionController() {
        return webExtensionController;
    }

    public void setContentDelegate(ContentDelegate delegate) {
        contentDelegate = delegate;
    }

    public ContentDelegate getContentDelegate() {
        return contentDelegate;
    }

    public void setNavigationDelegate(NavigationDelegate delegate) {
        navigationDelegate = delegate;
    }

    public NavigationDelegate getNavigationDelegate() {
        return navigationDelegate;
    }

    public void setProgressDelegate(ProgressDelegate delegate) {
        progressDelegate = delegate;
    }

    public ProgressDelegate getProgressDelegate() {
        return progressDelegate;
    }

    public void setPromptDelegate(PromptDelegate delegate) {
        promptDelegate = delegate;
    }

    public PromptDelegate getPromptDelegate() {
        return promptDelegate;
    }

    public void setPermissionDelegate(PermissionDelegate delegate) {
        permissionDelegate = delegate;
    }

    public PermissionDelegate getPermissionDelegate() {
        return permissionDelegate;
    }

    public interface ContentDelegate {
        default void onExternalResponse(GeckoSession session, WebResponse response) {
        }

        default void onCrash(GeckoSession session) {
        }
    }

    public interface NavigationDelegate {
        default void onLocationChange(GeckoSession session, String url,
                List<PermissionDelegate.ContentPermission> permissions, Boolean hasUserGesture) {
        }

        default void onCanGoBack(GeckoSession session, boolean canGoBack) {
        }
    }

    public interface ProgressDelegate {
        default void onPageStart(GeckoSession session, String url) {
        }

        default void onPageStop(GeckoSession session, boolean success) {
        }
    }

    public interface PermissionDelegate {
        default void onAndroidPermissionsRequest(GeckoSession session, String[] permissions, Callback callback) {
        }

        default GeckoResult<Integer> onContentPermissionRequest(GeckoSession session, ContentPermission permission) {
            return null;
        }

        default void onMediaPermissionRequest(GeckoSession session, String uri, MediaSource[] video,
                MediaSource[] audio, MediaCallback callback) {
        }

        interface Callback {
            void grant();

            void reject();
        }

        class ContentPermission {
            public static final int VALUE_ALLOW = 1;
            public static final int VALUE_DENY = 2;

            /** The address of the page that asks. */
            public final String uri;

            public ContentPermission(String uri) {
                this.uri = uri;
            }
        }

        class MediaSource {
        }

        interface MediaCallback {
            void grant(MediaSource video, MediaSource audio);

            void reject();
        }
    }

    public interface PromptDelegate {
        default GeckoResult<PromptResponse> onAlertPrompt(GeckoSession session, AlertPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onButtonPrompt(GeckoSession session, ButtonPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onTextPrompt(GeckoSession session, TextPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onBeforeUnloadPrompt(GeckoSession session, BeforeUnloadPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onFilePrompt(GeckoSession session, FilePrompt prompt) {
            return null;
        }

        /** The answer to a prompt, for the engine's side to read; value is null when dismissed. */
        class PromptResponse {
            public final Object value;

            PromptResponse(Object value) {
                this.value = value;
            }
        }

        interface PromptInstanceDelegate {
            default void onPromptDismiss(BasePrompt prompt) {
            }
        }

        class BasePrompt {
            public final String title;
            private PromptInstanceDelegate delegate;
            private boolean complete;

            public BasePrompt(String title) {
                this.title = title;
            }

            public void setDelegate(PromptInstanceDelegate value) {
                delegate = value;
            }

            public PromptInstanceDelegate getDelegate() {
                return delegate;
            }

            public boolean isComplete() {
                return complete;
            }

            public PromptResponse dismiss() {
                return answer(null);
            }

            PromptResponse answer(Object value) {
                complete = true;
                return new PromptResponse(value);
            }
        }

        class AlertPrompt extends BasePrompt {
            public final String message;

            public AlertPrompt(String title, String message) {
                super(title);
                this.message = message;
            }
        }

        class ButtonPrompt extends BasePrompt {
            public static class Type {
                public static final int POSITIVE = 0;
                public static final int NEGATIVE = 2;
            }

            public final String message;

            public ButtonPrompt(String title, String message) {
                super(title);
                this.message = message;
            }

            public PromptResponse confirm(int selection) {
                return answer(selection);
            }
        }

        class TextPrompt extends BasePrompt {
            public final String message;
            public final String defaultValue;

            public TextPrompt(String title, String message, String defaultValue) {
                super(title);
                this.message = message;
                this.defaultValue = defaultValue;
            }

            public PromptResponse confirm(String text) {
                return answer(text);
            }
        }

        class BeforeUnloadPrompt extends BasePrompt {
            public BeforeUnloadPrompt(String title) {
                super(title);
            }

            public PromptResponse confirm(AllowOrDeny allowOrDeny) {
                return answer(allowOrDeny);
            }
        }

        class FilePrompt extends BasePrompt {
            public final String[] mimeTypes;

            public FilePrompt(String title, String[] mimeTypes) {
                super(title);
                this.mimeTypes = mimeTypes;
            }

            public PromptResponse confirm(Context context, Uri uri) {
                return answer(new Uri[] {uri});
            }

            public PromptResponse confirm(Context context, Uri[] uris) {
                return answer(uris);
            }
        }
    }
}
