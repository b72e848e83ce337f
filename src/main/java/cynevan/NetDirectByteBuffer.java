/*
 * Java peer that registers with the Mono runtime under the managed type
 * UsbSerialForAndroid.Net.Helper.NetDirectByteBuffer and declares no Java-callable methods of its
 * own.
 */
package cynevan;

public class NetDirectByteBuffer
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("UsbSerialForAndroid.Net.Helper.NetDirectByteBuffer, UsbSerialForAndroid.Net", NetDirectByteBuffer.class, __md_methods);
	}


	public NetDirectByteBuffer ()
	{
		super ();
		// Only an instance of exactly this class activates the managed counterpart, passing the
		// matching constructor signature; a Java subclass is left to do its own activation.
		if (getClass () == NetDirectByteBuffer.class) {
			mono.android.TypeManager.Activate ("UsbSerialForAndroid.Net.Helper.NetDirectByteBuffer, UsbSerialForAndroid.Net", "", this, new java.lang.Object[] {  });
		}
	}

	public NetDirectByteBuffer (byte[] p0, int p1, int p2)
	{
		super ();
		if (getClass () == NetDirectByteBuffer.class) {
			mono.android.TypeManager.Activate ("UsbSerialForAndroid.Net.Helper.NetDirectByteBuffer, UsbSerialForAndroid.Net", "System.Byte[], System.Private.CoreLib:System.Int32, System.Private.CoreLib:System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { p0, p1, p2 });
		}
	}

	public NetDirectByteBuffer (int p0)
	{
		super ();
		if (getClass () == NetDirectByteBuffer.class) {
			mono.android.TypeManager.Activate ("UsbSerialForAndroid.Net.Helper.NetDirectByteBuffer, UsbSerialForAndroid.Net", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { p0 });
		}
	}

	/**
	 * Strong references held for the managed side so those objects stay reachable. The list is
	 * created on the first add and is emptied, not dropped, by monodroidClearReferences.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
