/*
 * Forwards each CreativaGeckoView.Listener callback from Java into managed code. Each public
 * method calls a private native n_ method, and the static block binds those methods, through
 * __md_methods, to handlers of the managed GeckoBrowserViewHandler+GeckoListener type. Arguments
 * pass through unchanged, so call order and thread are those of whoever calls the listener.
 */
package selrovia;

public class GeckoBrowserViewHandler_GeckoListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.evvomex.gecko.CreativaGeckoView.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line pairs a native method and its JNI signature with a managed handler getter and
		// an invoker type; the ten lines match the ten native methods below.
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
		// Registers this class and the method table with the Mono runtime under the managed type
		// name.
		mono.android.Runtime.register ("CreativaAppWebview.GeckoBrowserViewHandler+GeckoListener, CreativaAppWebview", GeckoBrowserViewHandler_GeckoListener.class, __md_methods);
	}


	public GeckoBrowserViewHandler_GeckoListener ()
	{
		super ();
		// Only an instance of exactly this class activates its managed counterpart, with the empty
		// constructor signature.
		if (getClass () == GeckoBrowserViewHandler_GeckoListener.class) {
			mono.android.TypeManager.Activate ("CreativaAppWebview.GeckoBrowserViewHandler+GeckoListener, CreativaAppWebview", "", this, new java.lang.Object[] {  });
		}
	}

	/**
	 * The bridge message string is handed over as is; nothing is parsed on the Java side.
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
	 * Strong references kept for the managed side; the list is created on the first add, and
	 * clearing it leaves an empty list.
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
