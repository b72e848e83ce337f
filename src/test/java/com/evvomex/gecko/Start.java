/*
 * One line names the application and activity classes that Robolectric started, and every later
 * line is a view callback as CallbackLog formats it. Each address is loaded and then the main
 * looper is drained before the next one, so each address's callbacks print before the next load
 * begins.
 */
package com.evvomex.gecko;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selrovia.MainActivity;

/**
 * The start, not a test: Android starts the app from the manifest under Robolectric, then this
 * does the .NET side's part: a CreativaGeckoView in MainActivity, a listener that prints each
 * callback, and each address in -Durls (separated by spaces) loaded in turn.
 * mvn -q test -Pstart -Durls="https://a.example/ https://b.example/"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
                + " and " + activity.getClass().getName());
        CreativaGeckoView view = new CreativaGeckoView(activity);
        activity.setContentView(view);
        view.setListener(new CallbackLog(System.out::println));
        // The limit of -1 keeps empty pieces. With no urls property the loop still runs once, with
        // an empty address, and "a  b" splits into "a", "" and "b".
        for (String url : System.getProperty("urls", "").split(" ", -1)) {
            view.loadUrl(url);
            // Callbacks from a load are posted to the main looper and not run inline, so without
            // this idle nothing would print until the test ended.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
