/*
 * Hands every broadcast this receiver gets, with its Context and Intent, to a native onReceive
 * that the Mono for Android runtime binds to .NET code. Registration happens in the static block,
 * and the constructor creates the .NET peer.
 */
package quanelin;

import android.content.BroadcastReceiver;

public class AndroidPrinterTransport_UsbPermissionReceiver
	extends BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("CreativaAppWebview.Services.AndroidPrinterTransport+UsbPermissionReceiver, CreativaAppWebview", AndroidPrinterTransport_UsbPermissionReceiver.class, __md_methods);
	}

	public AndroidPrinterTransport_UsbPermissionReceiver ()
	{
		super ();
		// Subclasses skip activation here so that their own constructors create the peer only
		// once.
		if (getClass () == AndroidPrinterTransport_UsbPermissionReceiver.class) {
			mono.android.TypeManager.Activate ("CreativaAppWebview.Services.AndroidPrinterTransport+UsbPermissionReceiver, CreativaAppWebview", "", this, new java.lang.Object[] {  });
		}
	}

	public void onReceive (android.content.Context p0, android.content.Intent p1)
	{
		n_onReceive (p0, p1);
	}

	private native void n_onReceive (android.content.Context p0, android.content.Intent p1);

	/**
	 * Holds objects kept alive for this peer; it is allocated on the first add and emptied, not
	 * dropped, by a clear.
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
