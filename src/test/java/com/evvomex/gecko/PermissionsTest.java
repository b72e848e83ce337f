/*
 * Checks how the view answers the page's permission requests. Android permissions are asked of the
 * activity unless already held, while content and media permissions go only to the origin of the
 * loaded page. Each Answer records the view's decision, in call order, in one shared list.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mozilla.geckoview.GeckoSession.PermissionDelegate;
import org.mozilla.geckoview.GeckoSession.PermissionDelegate.MediaSource;
import org.robolectric.shadows.ShadowActivity;

public class PermissionsTest extends ViewTestBase {
    private final List<Object> answers = new ArrayList<>();

    /**
     * One callback type serves both delegates: a plain grant or reject, and a media grant recorded
     * as the chosen video and audio sources.
     */
    private final class Answer implements PermissionDelegate.Callback, PermissionDelegate.MediaCallback {
        @Override public void grant() { answers.add("grant"); }
        @Override public void reject() { answers.add("reject"); }
        @Override public void grant(MediaSource video, MediaSource audio) { answers.add(Arrays.asList(video, audio)); }
    }

    private PermissionDelegate permissions() {
        return session.getPermissionDelegate();
    }

    /** Asks for the camera and answers as the user did; the activity takes one request at a time. */
    private void askForCamera(int result) {
        String[] camera = {Manifest.permission.CAMERA};
        permissions().onAndroidPermissionsRequest(session, camera, new Answer());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(camera, asked.requestedPermissions);
        assertEquals(0, answers.size());
        // The activity's answer is fed to the static handler with the request code the activity
        // was asked with, and the handler must claim that code as its own.
        assertTrue(CreativaGeckoView.handlePermissionsResult(asked.requestCode, camera, new int[] {result}));
    }

    @Test
    public void androidPermissionsThePageNeedsAreAskedOfTheActivityUnlessGranted() {
        askForCamera(PackageManager.PERMISSION_GRANTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once Android holds the camera permission, the same request is granted straight away,
        // which gives the second grant.
        permissions().onAndroidPermissionsRequest(session, new String[] {Manifest.permission.CAMERA}, new Answer());
        assertEquals(Arrays.asList("grant", "grant"), answers);
    }

    @Test
    public void aRefusedAndroidPermissionRejectsThePage() {
        askForCamera(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("reject"), answers);
    }

    @Test
    public void theLoadedSiteGetsContentPermissionsAndTheFirstMediaSourceOfEach() {
        view.loadUrl("https://a.example/menu");
        // An uppercase host and a different path still count as the loaded site.
        permissions().onContentPermissionRequest(session, new PermissionDelegate.ContentPermission("https://A.example/x"))
                .accept(answers::add);
        idle();
        MediaSource camera = new MediaSource();
        MediaSource microphone = new MediaSource();
        permissions().onMediaPermissionRequest(session, "https://a.example/",
                new MediaSource[] {camera, new MediaSource()}, new MediaSource[] {microphone}, new Answer());
        // A null video list and an empty audio list are granted with no source for either.
        permissions().onMediaPermissionRequest(session, "https://a.example/", null, new MediaSource[0], new Answer());
        assertEquals(Arrays.asList(PermissionDelegate.ContentPermission.VALUE_ALLOW, Arrays.asList(camera, microphone),
                Arrays.asList(null, null)), answers);
        // Media grants here never ask Android for a permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void otherSitesGetNoPermissions() {
        view.loadUrl("https://a.example/");
        permissions().onContentPermissionRequest(session, new PermissionDelegate.ContentPermission("https://b.example/"))
                .accept(answers::add);
        idle();
        // A host that merely begins with the loaded host is another site and is rejected.
        permissions().onMediaPermissionRequest(session, "https://a.example.b.example/",
                new MediaSource[] {new MediaSource()}, new MediaSource[] {new MediaSource()}, new Answer());
        assertEquals(Arrays.asList(PermissionDelegate.ContentPermission.VALUE_DENY, "reject"), answers);
    }
}
