/*
 * Drives the view's page bridge through a test port. Messages the page posts reach the listener,
 * calls made on the view are posted back as commands, and download messages are acknowledged one
 * at a time by their sequence number. Each test connects a port, feeds it page messages, runs the
 * main looper and then reads the port's posted messages and the heard callback lines. A download
 * runs start, then chunks, then finish or abort under one request id, and only one transfer may be
 * active at a time.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.mozilla.geckoview.WebExtension;

public class BridgeTest extends ViewTestBase {
    /**
     * Joins each posted message as command, space, request id and semicolon, so a message with no
     * request id shows as "installBridge ;".
     */
    private static String commands(List<JSONObject> posted) {
        StringBuilder text = new StringBuilder();
        for (JSONObject message : posted) {
            text.append(message.optString("command")).append(' ').append(message.optString("requestId")).append(';');
        }
        return text.toString();
    }

    @Test
    public void thePageBridgeRelaysBothWays() throws Exception {
        view.installBridge("window.creativa = {};");
        WebExtension.Port port = connectPort();
        port.receiveFromPage(json("{\"type\":\"bridgeReady\"}"));
        port.receiveFromPage(json("{\"type\":\"bridgeMessage\",\"payload\":{\"kind\":\"scale\"}}"));
        assertEquals(Arrays.asList("bridgeReady", "bridgeMessage {\"kind\":\"scale\"}"), heard);
        // The script set before bridgeReady is held and becomes the first posted message once the
        // page reports ready.
        assertEquals("window.creativa = {};", port.getPostedMessages().get(0).getString("script"));
        view.requestComandaDestinations("d1");
        view.completeScaleRequest("s1", "{\"weight\":2.5}");
        view.completePrintRequest("p1", "{\"printed\":true}");
        assertEquals("installBridge ;requestComandaDestinations d1;completeScale s1;completePrint p1;",
                commands(port.getPostedMessages()));
        // Index 2 is completeScale; its result is posted as a JSON object rather than the raw
        // string, so weight reads back as a number.
        assertEquals(2.5, port.getPostedMessages().get(2).getJSONObject("result").getDouble("weight"), 0);
    }

    @Test
    public void aBridgeScriptSetAfterTheBridgeIsReadyIsSentAtOnce() {
        WebExtension.Port port = connectPort();
        port.receiveFromPage(json("{\"type\":\"bridgeReady\"}"));
        // bridgeReady alone posts nothing; the script is sent as soon as it is set.
        assertEquals(Collections.emptyList(), port.getPostedMessages());
        view.installBridge("window.creativa = {};");
        assertEquals("installBridge ;", commands(port.getPostedMessages()));
    }

    @Test
    public void withNoPortOrABadResultTheAppHearsAnError() {
        view.requestComandaDestinations("d1");
        view.completePrintRequest("p1", "{}");
        connectPort();
        view.completeScaleRequest("s1", "not json");
        idle();
        // The two calls made with no port yield a single not-connected line, and a result that is
        // not JSON fails even once the port exists.
        assertEquals(2, heard.size());
        assertEquals("error El puente de GeckoView aun no esta conectado con la pagina.", heard.get(0));
        assertTrue(heard.get(1), heard.get(1).startsWith("error No se pudo devolver la lectura de balanza a la pagina: "));
    }

    /** Sends a download message from the page and waits for the app's acknowledgement of it. */
    private static JSONObject download(WebExtension.Port port, int sequence, String fields) throws Exception {
        port.receiveFromPage(json("{\"type\":\"download\",\"payload\":{\"sequence\":" + sequence + "," + fields + "}}"));
        // The acknowledgement can be posted only after the looper runs, so this waits until a
        // message carrying this sequence appears.
        idleUntil(() -> ack(port, sequence) != null);
        return ack(port, sequence);
    }

    private static JSONObject ack(WebExtension.Port port, int sequence) {
        for (JSONObject message : port.getPostedMessages()) {
            // The -1 default keeps messages without a sequence, such as commands, from matching
            // sequence 0.
            if (message.optInt("sequence", -1) == sequence) {
                return message;
            }
        }
        return null;
    }

    /** A cancelled transfer frees its slot in the background: the page starts again until it is let in. */
    private static void startWhenFree(WebExtension.Port port, String fields) throws Exception {
        idleUntil(() -> {
            // Sequences start at 100 plus the number of posted messages, so they stay clear of the
            // small sequences the tests use, and a refused try adds its acknowledgement, so the
            // next try gets a new number.
            int sequence = 100 + port.getPostedMessages().size();
            port.receiveFromPage(json("{\"type\":\"download\",\"payload\":{\"operation\":\"start\",\"sequence\":"
                    + sequence + "," + fields + "}}"));
            // Relies on a refused start being answered at once: the loop ends at the first try
            // with no acknowledgement yet, which is the start that was let in.
            return ack(port, sequence) == null;
        });
    }

    @Test
    public void aBridgeDownloadIsAcknowledgedChunkByChunkAndSavedWhereTheUserChooses() throws Exception {
        WebExtension.Port port = connectPort();
        // A name with a slash and a question mark, and a MIME type with a parameter, are both
        // cleaned before saving.
        download(port, 0, "\"requestId\":\"r1\",\"operation\":\"start\","
                + "\"fileName\":\"cuenta/mayo?.pdf\",\"mimeType\":\"application/pdf; q=1\"");
        download(port, 1, "\"requestId\":\"r1\",\"operation\":\"chunk\",\"data\":\""
                + Base64.encodeToString("hola mundo".getBytes("UTF-8"), Base64.NO_WRAP) + "\"");
        JSONObject ack = download(port, 2, "\"requestId\":\"r1\",\"operation\":\"finish\"");
        // A successful finish reports success true and an empty error.
        assertEquals("downloadAck r1 true ", ack.getString("command") + " " + ack.getString("requestId") + " "
                + ack.getBoolean("success") + " " + ack.getString("error"));

        // The saved name has '/' and '?' replaced by '_', and the MIME type has lost its
        // parameter.
        assertEquals("hola mundo", saveAs("application/pdf", "cuenta_mayo_.pdf"));
    }

    @Test
    public void bridgeDownloadRulesRefuseWhatDoesNotBelong() throws Exception {
        String busy = "Termine o cancele la descarga actual antes de iniciar otra.";
        String inactive = "La transferencia ya no está activa.";
        WebExtension.Port port = connectPort();
        download(port, 0, "\"requestId\":\"r1\",\"operation\":\"start\"");
        assertEquals(busy, download(port, 1, "\"requestId\":\"r2\",\"operation\":\"start\"").getString("error"));
        assertEquals(inactive, download(port, 2, "\"requestId\":\"r9\",\"operation\":\"chunk\"").getString("error"));
        // 87,388 Base64 characters decode to 87,388 / 4 × 3 = 65,541 bytes, which the view refuses
        // with the too-big error.
        char[] big = new char[87_388];
        Arrays.fill(big, 'A');
        assertEquals("Bloque de descarga demasiado grande.", download(port, 3,
                "\"requestId\":\"r1\",\"operation\":\"chunk\",\"data\":\"" + new String(big) + "\"").getString("error"));

        // The failed chunk freed the slot; an abort drops the next transfer.
        download(port, 4, "\"requestId\":\"r3\",\"operation\":\"start\"");
        assertTrue(download(port, 5, "\"requestId\":\"r3\",\"operation\":\"abort\",\"error\":\"sin red\"")
                .getBoolean("success"));
        // After an abort, the same request id is no longer active.
        assertEquals(inactive, download(port, 6, "\"requestId\":\"r3\",\"operation\":\"finish\"").getString("error"));
        idle();
        // The abort's own error text reaches the listener as the download failure.
        assertEquals(Arrays.asList("error No se pudo descargar: sin red"), heard);

        startWhenFree(port, "\"requestId\":\"r4\",\"mimeType\":\"text/html<b>\"");
        download(port, 8, "\"requestId\":\"r4\",\"operation\":\"finish\"");
        // A MIME type like text/html<b> is saved as application/octet-stream.
        assertEquals("application/octet-stream", nextSaveAs().intent.getType());
    }

    @Test
    public void aDisconnectDropsThePortAndCancelsTheIncomingDownload() throws Exception {
        WebExtension.Port port = connectPort();
        download(port, 0, "\"requestId\":\"r1\",\"operation\":\"start\"");
        port.disconnectFromPage();
        view.completePrintRequest("p1", "{}");
        idle();
        WebExtension.Port next = connectPort();
        // The disconnect cancelled r1, so the new port finds it inactive.
        assertEquals("La transferencia ya no está activa.",
                download(next, 1, "\"requestId\":\"r1\",\"operation\":\"chunk\"").getString("error"));
        startWhenFree(next, "\"requestId\":\"r2\"");
        // Only the print call made with no port produced an error; the cancelled download reported
        // nothing.
        assertEquals(Arrays.asList("error El puente de GeckoView aun no esta conectado con la pagina."), heard);
    }
}
