/*
 * Decides which Application object Android creates for each process. Gecko child processes,
 * recognized by the suffix after the last colon of the process name, get a bare Application
 * instead of the declared class, and every other process falls through to the default factory.
 */
package com.evvomex.gecko;

import android.app.AppComponentFactory;
import android.app.Application;
import android.util.Log;

public final class CreativaAppComponentFactory extends AppComponentFactory {
    private static final String TAG = "CreativaGeckoProcess";

    @Override
    public Application instantiateApplication(ClassLoader classLoader, String name) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        String processName = Application.getProcessName();
        if (isGeckoChildProcess(processName)) {
            Log.i(TAG, "Using native Application for Gecko child process " + processName);
            return new Application();
        }
        return super.instantiateApplication(classLoader, name);
    }

    // Child processes are named "<package>:<suffix>", e.g. ":tab0", ":media", ":gpu".
    private static boolean isGeckoChildProcess(String processName) {
        if (processName == null) {
            return false;
        }
        // The last colon is used, so only the text after the final colon is the suffix.
        int processSuffixIndex = processName.lastIndexOf(':');
        // A name with no colon, such as the main process, or one ending in a colon has no suffix.
        if (processSuffixIndex < 0 || processSuffixIndex == processName.length() - 1) {
            return false;
        }
        String processSuffix = processName.substring(processSuffixIndex + 1);
        // Matches "tab" plus one or more digits, e.g. "tab0" or "tab12"; a bare "tab" is rejected
        // because nothing follows index 3.
        if (processSuffix.startsWith("tab") && hasOnlyDigits(processSuffix, 3)) {
            return true;
        }
        return "media".equals(processSuffix)
                || "gmplugin".equals(processSuffix)
                || "socket".equals(processSuffix)
                || "gpu".equals(processSuffix)
                || "utility".equals(processSuffix)
                || "ipdlunittest".equals(processSuffix)
                || "crashhelper".equals(processSuffix);
    }

    private static boolean hasOnlyDigits(String value, int startIndex) {
        // An empty remainder counts as not numeric. Character.isDigit also accepts non-ASCII
        // Unicode digits.
        if (value.length() == startIndex) {
            return false;
        }
        for (int i = startIndex; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
