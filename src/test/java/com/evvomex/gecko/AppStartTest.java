/*
 * Boots the app as Android would from its manifest under Robolectric and checks the whole start:
 * the manifest's application class, the component factory recorded in the application info, the
 * Mono package manager's context and the activity's managed activation. It then puts a view in the
 * activity, loads one page and checks the exact order of the navigation callbacks the listener
 * hears.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mono.MonoPackageManager;
import mono.android.TypeManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrovia.MainActivity;
import selrovia.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void androidStartsTheAppFromTheManifestAndTheViewLoadsAPage() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals(MainApplication.class, application.getClass());
        assertEquals(CreativaAppComponentFactory.class.getName(), application.getApplicationInfo().appComponentFactory);
        // The package manager must hold this very instance, not just an application of the same
        // class.
        assertSame(application, MonoPackageManager.getContext());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("CreativaAppWebview.MainActivity, CreativaAppWebview",
                TypeManager.activationOf(activity).managedType);

        List<String> heard = new ArrayList<>();
        CreativaGeckoView view = new CreativaGeckoView(activity);
        activity.setContentView(view);
        view.setListener(new CallbackLog(heard::add));
        // The bridge extension is not installed yet: the page waits for it.
        view.loadUrl("https://creativa.example/");
        // The callback lines are checked only after the queued main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("canGoBack false", "pageStart https://creativa.example/",
                "location https://creativa.example/", "canGoBack false", "pageStop https://creativa.example/ true"),
                heard);
    }
}
