// Stand-in for the .NET for Android runtime's Runtime, written from this project's peers: it keeps
// what each peer registered. The .NET runtime that binds the native methods is not here.
package mono.android;

import java.util.HashMap;
import java.util.Map;

public final class Runtime {
    public static final class Registration {
        public final String managedType;
        public final String methods;

        Registration(String managedType, String methods) {
            this.managedType = managedType;
            this.methods = methods;
        }
    }

    private static final Map<Class<?>, Registration> registrations = new HashMap<>();

    private Runtime() {
    }

    public static synchronized void register(String managedType, Class<?> javaClass, String methods) {
        registrations.put(javaClass, new Registration(managedType, methods));
    }

    public static synchronized Registration registration(Class<?> javaClass) {
        return registrations.get(javaClass);
    }
}
