/*
 * Implements the CreativaGeckoView.Listener callbacks by passing each one, with its arguments
 * unchanged, to a private native method that the Mono for Android runtime binds to a .NET handler.
 * The static block registers the class and its natives before any instance exists. The constructor
 * then creates the matching .NET peer, and the reference list keeps objects reachable until it is
 * cleared.
 */
package mono.com.evvomex.gecko;

public class CreativaGeckoView_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.evvomex.gecko.CreativaGeckoView.Listener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives the native name, JNI signature, handler getter and
		// declaring .NET type; the trailing empty string only closes the concatenation.
		__md_methods = 
			"n_onBridgeMessage:(Ljava/lang/String;)V:GetOnBridgeMessage_Ljava_lang_String_Handler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onBridgeReady:()V:GetOnBridgeReadyHandler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onCanGoBack:(Z)V:GetOnCanGoBack_ZHandler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onError:(Ljava/lang/String;)V:GetOnError_Ljava_lang_String_Handler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onLocationChange:(Ljava/lang/String;)V:GetOnLocationChange_Ljava_lang_String_Handler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onPageStart:(Ljava/lang/String;)V:GetOnPageStart_Ljava_lang_String_Handler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onPageStop:(Ljava/lang/String;Z)V:GetOnPageStop_Ljava_lang_String_ZHandler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onPdfSaveFailed:(Ljava/lang/String;Ljava/lang/String;)V:GetOnPdfSaveFailed_Ljava_lang_String_Ljava_lang_String_Handler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onPdfSaved:(Ljava/lang/String;Ljava/lang/String;)V:GetOnPdfSaved_Ljava_lang_String_Ljava_lang_String_Handler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"n_onSettingsRequested:()V:GetOnSettingsRequestedHandler:Com.Evvomex.Gecko.CreativaGeckoView/IListenerInvoker, CreativaGeckoBindings\n" +
			"";
		// This runs once, during class initialization, so the natives are bound before any
		// callback can reach them.
		mono.android.Runtime.register ("Com.Evvomex.Gecko.CreativaGeckoView+IListenerImplementor, CreativaGeckoBindings", CreativaGeckoView_ListenerImplementor.class, __md_methods);
	}

	public CreativaGeckoView_ListenerImplementor ()
	{
		super ();
		// Only an exact instance activates the .NET peer here; a subclass is left to do it in its
		// own constructor, so the peer is not created twice.
		if (getClass () == CreativaGeckoView_ListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Evvomex.Gecko.CreativaGeckoView+IListenerImplementor, CreativaGeckoBindings", "", this, new java.lang.Object[] {  });
		}
	}

	/**
	 * Each callback below is a one-line pass-through, so adding one needs both a new native method
	 * and a matching entry in __md_methods.
	 */
	public void onBridgeMessage (java.lang.String p0)
	{
		n_onBridgeMessage (p0);
	}

	private native void n_onBridgeMessage (java.lang.String p0);


	public void onBridgeReady ()
	{
		n_onBridgeReady ();
	}

	private native void n_onBridgeReady ();


	public void onCanGoBack (boolean p0)
	{
		n_onCanGoBack (p0);
	}

	private native void n_onCanGoBack (boolean p0);


	public void onError (java.lang.String p0)
	{
		n_onError (p0);
	}

	private native void n_onError (java.lang.String p0);


	public void onLocationChange (java.lang.String p0)
	{
		n_onLocationChange (p0);
	}

	private native void n_onLocationChange (java.lang.String p0);


	public void onPageStart (java.lang.String p0)
	{
		n_onPageStart (p0);
	}

	private native void n_onPageStart (java.lang.String p0);


	/**
	 * Arguments keep their order: p0 is the string and p1 the flag, matching
	 * (Ljava/lang/String;Z)V.
	 */
	public void onPageStop (java.lang.String p0, boolean p1)
	{
		n_onPageStop (p0, p1);
	}

	private native void n_onPageStop (java.lang.String p0, boolean p1);


	public void onPdfSaveFailed (java.lang.String p0, java.lang.String p1)
	{
		n_onPdfSaveFailed (p0, p1);
	}

	private native void n_onPdfSaveFailed (java.lang.String p0, java.lang.String p1);


	public void onPdfSaved (java.lang.String p0, java.lang.String p1)
	{
		n_onPdfSaved (p0, p1);
	}

	private native void n_onPdfSaved (java.lang.String p0, java.lang.String p1);


	public void onSettingsRequested ()
	{
		n_onSettingsRequested ();
	}

	private native void n_onSettingsRequested ();

	/**
	 * Created on the first add; holding objects here keeps them reachable from this peer until
	 * cleared.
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
		// The null check covers a clear that comes before any add.
		if (refList != null)
			refList.clear ();
	}
}
