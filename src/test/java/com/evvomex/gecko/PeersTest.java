/*
 * Checks the Java peer classes that stand for managed types. Each must register exactly its native
 * methods under the right managed type name, and each constructor must activate its managed type
 * with a signature built from its parameter types. The assembly-qualified names are held as
 * constants so that both tests compare against the same text.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;

import cynevan.NetDirectByteBuffer;
import mono.android.Runtime;
import mono.android.TypeManager;
import mono.com.evvomex.gecko.CreativaGeckoView_ListenerImplementor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import quanelin.AndroidPrinterTransport_UsbPermissionReceiver;
import selrovia.GeckoBrowserViewHandler_GeckoListener;
import selrovia.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PeersTest {
    private static final String MAIN = "CreativaAppWebview.MainActivity, CreativaAppWebview";
    private static final String LISTENER = "Com.Evvomex.Gecko.CreativaGeckoView+IListenerImplementor, CreativaGeckoBindings";
    private static final String HANDLER = "CreativaAppWebview.GeckoBrowserViewHandler+GeckoListener, CreativaAppWebview";
    private static final String RECEIVER =
            "CreativaAppWebview.Services.AndroidPrinterTransport+UsbPermissionReceiver, CreativaAppWebview";
    private static final String BUFFER = "UsbSerialForAndroid.Net.Helper.NetDirectByteBuffer, UsbSerialForAndroid.Net";
    private static final String INT32 = "System.Int32, System.Private.CoreLib";

    /** The registered list names each native method of the peer, with its JNI signature, and no other. */
    private static void assertRegistersItsNatives(Class<?> peer, String managedType) throws Exception {
        // Reading the static field forces the class's static initialization before its
        // registration is looked up.
        peer.getField("__md_methods").get(null);
        Runtime.Registration registration = Runtime.registration(peer);
        assertEquals(managedType, registration.managedType);
        Set<String> registered = new TreeSet<>();
        // Each non-empty line starts with the method name and its JNI signature, separated by a
        // colon; only these two fields are compared.
        for (String line : registration.methods.split("\n")) {
            if (!line.isEmpty()) {
                String[] fields = line.split(":");
                registered.add(fields[0] + fields[1]);
            }
        }
        Set<String> natives = new TreeSet<>();
        for (Method method : peer.getDeclaredMethods()) {
            if (Modifier.isNative(method.getModifiers())) {
                // Builds the same name-plus-descriptor key for each native method, so a native
                // void n_run(int) would give n_run(I)V.
                natives.add(method.getName() + MethodType.methodType(method.getReturnType(), method.getParameterTypes())
                        .toMethodDescriptorString());
            }
        }
        // Comparing sets catches both a native method left unregistered and a registered name that
        // has no native method.
        assertEquals(peer.getName(), natives, registered);
    }

    private static void assertActivated(Object peer, String managedType, String signature, Object... args) {
        TypeManager.Activation activation = TypeManager.activationOf(peer);
        assertEquals(managedType, activation.managedType);
        assertEquals(signature, activation.signature);
        assertArrayEquals(args, activation.args);
    }

    @Test
    public void eachPeerRegistersItsNativeMethods() throws Exception {
        assertRegistersItsNatives(MainActivity.class, MAIN);
        assertRegistersItsNatives(GeckoBrowserViewHandler_GeckoListener.class, HANDLER);
        assertRegistersItsNatives(CreativaGeckoView_ListenerImplementor.class, LISTENER);
        assertRegistersItsNatives(AndroidPrinterTransport_UsbPermissionReceiver.class, RECEIVER);
        assertRegistersItsNatives(NetDirectByteBuffer.class, BUFFER);
    }

    @Test
    public void eachPeerActivatesItsManagedTypeWithTheSignatureOfItsConstructor() {
        byte[] bytes = new byte[8];
        assertActivated(new MainActivity(), MAIN, "");
        // A constructor's signature lists the managed type of each parameter, joined by colons; no
        // parameters give an empty string.
        assertActivated(new MainActivity(7), MAIN, INT32, 7);
        assertActivated(new GeckoBrowserViewHandler_GeckoListener(), HANDLER, "");
        assertActivated(new CreativaGeckoView_ListenerImplementor(), LISTENER, "");
        assertActivated(new AndroidPrinterTransport_UsbPermissionReceiver(), RECEIVER, "");
        assertActivated(new NetDirectByteBuffer(), BUFFER, "");
        assertActivated(new NetDirectByteBuffer(16), BUFFER, INT32, 16);
        // Three parameters, a byte array and two ints, give three colon-joined type names, and the
        // arguments are recorded in order.
        assertActivated(new NetDirectByteBuffer(bytes, 2, 4), BUFFER,
                "System.Byte[], System.Private.CoreLib:" + INT32 + ":" + INT32, bytes, 2, 4);
        // A subclass activates its own managed type, so the peer's constructor leaves it alone.
        assertNull(TypeManager.activationOf(new NetDirectByteBuffer(16) { }));
    }
}
