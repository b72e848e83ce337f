/*
 * Before each test this builds MainActivity, puts a CreativaGeckoView in it, takes that view's
 * GeckoSession and records each listener callback as a string in heard. The helpers take the parts
 * the test has to play: draining the main looper, polling until posted results arrive, connecting
 * the bridge extension's port as its content script would, and answering the Save As request with
 * a destination whose written bytes can be read back. Subclasses drive the engine's side through
 * the session's delegates and then assert on heard.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import selrovia.MainActivity;

/** The app as the .NET side joins it: a CreativaGeckoView in MainActivity with a listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class ViewTestBase {
    protected MainActivity activity;
    protected CreativaGeckoView view;
    protected GeckoSession session;
    /**
     * Holds the listener's callbacks as CallbackLog formats them, in order. It is cleared at the
     * end of setup, so a test sees only what it caused.
     */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void startView() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = new CreativaGeckoView(activity);
        activity.setContentView(view);
        // Relies on the GeckoView being the view's first child; the cast fails if another view
        // sits at index 0.
        session = ((GeckoView) view.getChildAt(0)).getSession();
        view.setListener(new CallbackLog(heard::add));
        // Idling runs the callbacks that setup posted, and the clear after it drops them, so heard
        // starts empty in every test.
        idle();
        heard.clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background work posts its results there. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so a result that is already there costs
        // nothing. Otherwise it is retried up to 500 times, 10 ms apart, which is about five
        // seconds, before the assertion fails.
        boolean done = condition.getAsBoolean();
        for (int tries = 0; tries < 500 && !done; tries++) {
            Thread.sleep(10);
            idle();
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }

    /** The extension's content script connects its port to the app. */
    protected WebExtension.Port connectPort() {
        WebExtension.Port port = new WebExtension.Port();
        // The delegate is looked up by extension id and native app name, "creativa", so the
        // location string plays no part in the lookup. If the view registered no delegate, the
        // lookup gives null and this call throws.
        session.getWebExtensionController()
                .getMessageDelegate(new WebExtension(
                        "resource://android/assets/creativa_gecko_bridge/", "creativa-gecko-bridge@evvomex.com"),
                        "creativa")
                .onConnect(port);
        return port;
    }

    protected static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException error) {
            // Bad JSON fails the test as an AssertionError, so callers need not declare
            // JSONException.
            throw new AssertionError(error);
        }
    }

    /** Waits for the app to open Save As and gives its request. */
    protected ShadowActivity.IntentForResult nextSaveAs() throws InterruptedException {
        // Peeking leaves the request in place, so the next line can take it once it has appeared.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult saveAs = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, saveAs.intent.getAction());
        return saveAs;
    }

    /** The user chooses where Save As writes; gives what the app wrote there once it says so. */
    protected String saveAs(String mimeType, String fileName) throws Exception {
        ShadowActivity.IntentForResult saveAs = nextSaveAs();
        assertEquals(mimeType, saveAs.intent.getType());
        assertEquals(fileName, saveAs.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri destination = Uri.parse("content://documents/chosen");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow content resolver hands the app this buffer when it opens the chosen uri for
        // writing, so the test can read back what was written.
        shadowOf(activity.getContentResolver()).registerOutputStream(destination, saved);
        // The test answers as the document picker would, with the destination as the result data.
        // The static handler must return true for this request code, or the test fails.
        assertTrue(CreativaGeckoView.handleActivityResult(saveAs.requestCode, Activity.RESULT_OK,
                new Intent().setData(destination)));
        // The toast marks that writing is done, so the buffer is read only after it appears.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Archivo guardado correctamente.", ShadowToast.getTextOfLatestToast());
        return saved.toString("UTF-8");
    }
}
