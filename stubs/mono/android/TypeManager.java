// Stand-in for the .NET for Android runtime's TypeManager, written from this project's peers: it
// keeps each activation. No managed object is made, since the .NET runtime is not here.
package mono.android;

import java.util.ArrayList;
import java.util.List;

public final class TypeManager {
    public static final class Activation {
        public final String managedType;
        public final String signature;
        public final Object instance;
        public final Object[] args;

        Activation(String managedType, String signature, Object instance, Object[] args) {
            this.managedType = managedType;
            this.signature = signature;
            this.instance = instance;
            this.args = args;
        }
    }

    private static final List<Activation> activations = new ArrayList<>();

    private TypeManager() {
    }

    public static synchronized void Activate(String managedType, String signature, Object instance, Object[] args) {
        activations.add(new Activation(managedType, signature, instance, args));
    }

    public static synchronized Activation activationOf(Object instance) {
        for (Activation activation : activations) {
            if (activation.instance == instance) {
                return activation;
            }
        }
        return null;
    }
}
