// Stand-in for the .NET for Android runtime's MonoPackageManager, written from this project's
// peers: it keeps the application context that it is handed.
package mono;

import android.content.Context;

public final class MonoPackageManager {
    private static Context context;

    private MonoPackageManager() {
    }

    public static synchronized void setContext(Context value) {
        context = value;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
