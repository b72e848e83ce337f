// Stand-in for the .NET for Android runtime's IGCUserPeer, written from this project's peers.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
