/*
 * Tests a download that the engine hands to the view as an external response. A good response goes
 * through Save As into the chosen file and leaves no temporary copy in the cache. Cancelling Save
 * As deletes the copy and frees the view for a new download. A failed status or a missing body
 * gives one error callback each, and so does a new download while one still waits for the user.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.mozilla.geckoview.WebResponse;

public class WebDownloadTest extends ViewTestBase {
    /**
     * Plays the engine by calling the content delegate the view registered. A null body gives a
     * response with no stream, which is the case the third test checks.
     */
    private void offer(int status, String body) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "text/csv; charset=utf-8");
        session.getContentDelegate().onExternalResponse(session, new WebResponse("https://a.example/files/ventas.csv",
                status, headers, body == null ? null : new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    private int temporaryFiles() {
        // Counts the cache files whose names start with creativa-download-, the prefix the view's
        // temporary copies carry.
        return activity.getCacheDir().list((folder, name) -> name.startsWith("creativa-download-")).length;
    }

    @Test
    public void aWebResponseIsSavedWhereTheUserChooses() throws Exception {
        offer(200, "mesa,total\n4,12.50\n");
        assertEquals("mesa,total\n4,12.50\n", saveAs("text/csv", "ventas.csv"));
        assertEquals(0, temporaryFiles());
    }

    @Test
    public void cancellingSaveAsDiscardsTheFileAndFreesTheSlot() throws Exception {
        offer(200, "a");
        int request = nextSaveAs().requestCode;
        // The body is already copied to the cache while Save As waits for the user.
        assertEquals(1, temporaryFiles());
        CreativaGeckoView.handleActivityResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(0, temporaryFiles());
        offer(200, "b");
        nextSaveAs();
        // heard is empty here, so the second offer was not refused as busy.
        assertEquals(Collections.emptyList(), heard);
    }

    @Test
    public void aFailedResponseOrASecondDownloadWhileBusyIsAnError() throws Exception {
        offer(404, "no");
        offer(200, null);
        offer(200, "a");
        offer(200, "b");
        idle();
        String failed = "error No se pudo recibir el archivo para descargar.";
        assertEquals(Arrays.asList(failed, failed, "error Termine o cancele la descarga actual antes de iniciar otra."),
                heard);
    }
}
