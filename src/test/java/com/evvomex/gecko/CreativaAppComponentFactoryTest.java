/*
 * Checks which Application class the component factory builds for each process name: the listed
 * child-process suffixes get a plain Application, and every other name gets the manifest's
 * MainApplication.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import selrovia.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class CreativaAppComponentFactoryTest {
    private static Class<?> applicationFor(String processName) throws Exception {
        // The factory decides from the current process name, so the name is set before each
        // instantiation.
        ShadowApplication.setProcessName(processName);
        return new CreativaAppComponentFactory()
                .instantiateApplication(MainApplication.class.getClassLoader(), MainApplication.class.getName())
                .getClass();
    }

    @Test
    public void geckoChildProcessesGetAPlainApplication() throws Exception {
        for (String suffix : new String[] {"tab0", "tab12", "media", "gmplugin", "socket", "gpu", "utility",
                "ipdlunittest", "crashhelper"}) {
            assertEquals(suffix, Application.class, applicationFor("com.evvomex.creativa:" + suffix));
        }
    }

    @Test
    public void everyOtherProcessGetsTheManifestsApplication() throws Exception {
        // "tab" with no digits, "tabx", an empty suffix and "media2" show that suffixes must match
        // whole, and that "tab" is matched only with a trailing number, as in tab0 and tab12.
        for (String process : new String[] {"com.evvomex.creativa", "com.evvomex.creativa:tab",
                "com.evvomex.creativa:tabx", "com.evvomex.creativa:", "com.evvomex.creativa:media2"}) {
            assertEquals(process, MainApplication.class, applicationFor(process));
        }
    }
}
