/*
 * Android activity whose base behaviour comes from crc6488302ad6e9e4df1a.MauiAppCompatActivity. It
 * overrides onActivityResult and onRequestPermissionsResult only to pass their arguments to the
 * managed CreativaAppWebview.MainActivity through native methods bound in the static block.
 */
package selrovia;

public class MainActivity
	extends crc6488302ad6e9e4df1a.MauiAppCompatActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"";
		mono.android.Runtime.register ("CreativaAppWebview.MainActivity, CreativaAppWebview", MainActivity.class, __md_methods);
	}


	public MainActivity ()
	{
		super ();
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("CreativaAppWebview.MainActivity, CreativaAppWebview", "", this, new java.lang.Object[] {  });
		}
	}


	public MainActivity (int p0)
	{
		// The int goes to the superclass first and then, with the System.Int32 signature, to the
		// managed constructor.
		super (p0);
		if (getClass () == MainActivity.class) {
			mono.android.TypeManager.Activate ("CreativaAppWebview.MainActivity, CreativaAppWebview", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { p0 });
		}
	}

	public void onActivityResult (int p0, int p1, android.content.Intent p2)
	{
		// This Java override does not call super, so the managed handler decides what is done with
		// the result.
		n_onActivityResult (p0, p1, p2);
	}

	private native void n_onActivityResult (int p0, int p1, android.content.Intent p2);


	public void onRequestPermissionsResult (int p0, java.lang.String[] p1, int[] p2)
	{
		n_onRequestPermissionsResult (p0, p1, p2);
	}

	private native void n_onRequestPermissionsResult (int p0, java.lang.String[] p1, int[] p2);

	/**
	 * Strong references kept for the managed side; created on the first add.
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
