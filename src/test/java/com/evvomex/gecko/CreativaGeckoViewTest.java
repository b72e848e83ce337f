/*
 * Exercises the view itself on the shared test base: navigation callbacks and back history, crash
 * reporting, a bridge install that fails before any listener exists, saving the page as a PDF, the
 * long press in the top-right corner that asks for settings, and close. Each test acts on the
 * view, runs the main looper and compares the heard callback lines.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.WebExtension;

public class CreativaGeckoViewTest extends ViewTestBase {
    /**
     * Loading is followed by idling, so each page's callbacks have all arrived before the next
     * step.
     */
    private void load(String url) {
        view.loadUrl(url);
        idle();
    }

    @Test
    public void browsingReportsEachPageAndGoesBackWhenItCan() {
        // A blank URL is ignored and produces no callbacks at all.
        load(" ");
        assertEquals(Collections.emptyList(), heard);
        load("https://a.example/");
        load("https://b.example/");
        assertTrue(view.canGoBack());
        heard.clear();
        // Going back from the second page replays the first page's start, location and stop, and
        // reports canGoBack false because the first page begins the history.
        view.goBack();
        idle();
        assertEquals(Arrays.asList("pageStart https://a.example/", "location https://a.example/",
                "canGoBack false", "pageStop https://a.example/ true"), heard);
        heard.clear();
        // On the first page, goBack does nothing and raises no callback.
        view.goBack();
        idle();
        assertEquals(Collections.emptyList(), heard);
        view.reload();
        idle();
        assertEquals("pageStart https://a.example/", heard.get(0));
    }

    @Test
    public void aCrashedEngineReachesOnError() {
        session.getContentDelegate().onCrash(session);
        idle();
        assertEquals(Arrays.asList("error El proceso web de GeckoView se cerro inesperadamente."), heard);
    }

    @Test
    public void aFailedExtensionInstallIsKeptUntilAListenerIsSet() throws Exception {
        // The runtime is a static field shared by every view, so replacing it by reflection makes
        // the next view use a runtime whose assets hold no bridge extension.
        Field runtime = CreativaGeckoView.class.getDeclaredField("runtime");
        runtime.setAccessible(true);
        // A runtime whose app has no bridge extension in its assets.
        runtime.set(null, GeckoRuntime.create(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        }, null));
        try {
            CreativaGeckoView broken = new CreativaGeckoView(activity);
            activity.setContentView(broken);
            broken.loadUrl("https://a.example/");
            idle();
            List<String> log = new ArrayList<>();
            broken.setListener(new CallbackLog(log::add));
            // The install error was raised before any listener existed and is delivered when
            // setListener is called, as the second of two lines.
            assertEquals(2, log.size());
            assertTrue(log.get(1), log.get(1).startsWith("error No se pudo instalar el puente interno de GeckoView: "));
        } finally {
            // Cleared afterwards so the replaced runtime does not reach other tests.
            runtime.set(null, null);
        }
    }

    @Test
    public void saveAsPdfWritesTheFileOrFailsWithoutLeavingOne() throws Exception {
        File folder = activity.getCacheDir();
        File pdf = new File(folder, "page.pdf");
        view.saveCurrentPageAsPdf("r1", pdf.getPath());
        idleUntil(() -> !heard.isEmpty());
        // With no page loaded, the request fails with a fixed message.
        assertEquals("pdfSaveFailed r1 No page is loaded.", heard.remove(0));
        load("https://a.example/");
        heard.clear();
        view.saveCurrentPageAsPdf("r2", new File(folder, "missing/page.pdf").getPath());
        idleUntil(() -> !heard.isEmpty());
        assertTrue(heard.remove(0).startsWith("pdfSaveFailed r2 "));
        // A write into a missing folder fails and leaves no partial file behind.
        assertFalse(new File(folder, "missing/page.pdf").exists());
        view.saveCurrentPageAsPdf("r3", pdf.getPath());
        idleUntil(() -> !heard.isEmpty());
        assertEquals("pdfSaved r3 " + pdf.getAbsolutePath(), heard.get(0));
        String written = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        // The file is read as ISO-8859-1 so that each byte maps to one char; it must start with
        // the PDF header and contain the page URL as a PDF string.
        assertTrue(written.startsWith("%PDF-") && written.contains("(https://a.example/)"));
    }

    /** A touch at the given distances, in dp, from the view's top-right corner. */
    private void touch(int action, float fromRight, float fromTop) {
        // Distances are in dp and are converted with the display density; x counts back from the
        // view's right edge.
        float dp = view.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() - fromRight * dp, fromTop * dp, 0));
    }

    private void hold(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTouchHeldInTheTopRightCornerRequestsTheSettings() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 20);
        // The press fires at exactly 1200 ms: nothing is heard at 1199 ms, and settingsRequested
        // after one more. The diagonal move from 10,10 to 20,20, about 14.1 dp, does not cancel
        // it.
        hold(1199);
        assertEquals(Collections.emptyList(), heard);
        hold(1);
        assertEquals(Arrays.asList("settingsRequested"), heard);
    }

    @Test
    public void movingLeavingTheCornerOrLiftingEarlyRequestsNothing() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // These four presses must all stay silent. The first moves 19 dp down. The second moves 13
        // dp, to 73 dp from the right; that is shorter than the tolerated diagonal move, so it
        // cancels because it leaves the corner. The third is lifted at 1000 ms. The fourth starts
        // 80 dp from the right, outside the corner.
        touch(MotionEvent.ACTION_MOVE, 10, 29);
        hold(1300);
        touch(MotionEvent.ACTION_DOWN, 60, 10);
        touch(MotionEvent.ACTION_MOVE, 73, 10);
        hold(1300);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        hold(1000);
        touch(MotionEvent.ACTION_UP, 10, 10);
        hold(1300);
        touch(MotionEvent.ACTION_DOWN, 80, 10);
        hold(1300);
        assertEquals(Collections.emptyList(), heard);
    }

    @Test
    public void closeAnswersDialogsDisconnectsAndClosesTheSessionWithNoCallbackAfter() {
        List<Object> answers = new ArrayList<>();
        // A dialog still open when the view closes must still be answered, here with a null value.
        session.getPromptDelegate()
                .onTextPrompt(session, new GeckoSession.PromptDelegate.TextPrompt(null, "Nombre", "Ana"))
                .accept(response -> answers.add(response.value));
        WebExtension.Port port = connectPort();
        GeckoView geckoView = (GeckoView) view.getChildAt(0);
        view.close();
        idle();
        assertEquals(Arrays.asList((Object) null), answers);
        assertTrue(port.isDisconnected());
        // Close takes the session off the inner GeckoView and closes it; the crash and reload that
        // follow must reach no listener.
        assertNull(geckoView.getSession());
        assertFalse(session.isOpen());
        session.getContentDelegate().onCrash(session);
        view.reload();
        idle();
        assertEquals(Collections.emptyList(), heard);
    }
}
