/*
 * Saves downloaded files to a location the user picks, from two sources: a GeckoView response body
 * streamed in one step, or a page-bridge transfer sent as start, chunk and finish messages
 * carrying base64 data. Each source first writes a temporary file in the cache directory on a
 * single background thread. The main thread then opens the system "create document" picker, and
 * the chosen URI is filled in when the host forwards the activity result to handleActivityResult.
 * A shared busy flag allows only one download at a time, from receive start through the end of the
 * save. Calling close stops new work and suppresses further messages.
 */
package com.evvomex.gecko;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.mozilla.geckoview.WebResponse;

/**
 * Handles downloads received as {@link WebResponse} bodies from GeckoView or
 * sent in chunks through the page bridge. The selected destination is opened
 * by content URI only after the complete temporary file has been written.
 */
final class CreativaDownloads {

    /**
     * ErrorReporter receives user-facing messages; DownloadReply answers one bridge message, with
     * an empty error string on success.
     */
    interface ErrorReporter { void report(String message); }
    interface DownloadReply { void send(boolean success, String error); }

    /**
     * Request code that lets handleActivityResult tell its picker result apart; for any other code
     * it returns false so the host can route it elsewhere.
     */
    private static final int SAVE_DOCUMENT_REQUEST = 52412;

    private final Context context;
    private final ErrorReporter errors;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs tasks in submission order, so chunk writes follow their start, and
     * incomingFile and incomingOutput are only touched from this thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set when either path begins. It is cleared by fail, by a cancelled or finished save, by
     * cancelIncoming, or by a failed bridge step.
     */
    private boolean busy;
    private volatile boolean closed;

    /**
     * Describe the active bridge transfer; a null incomingId means none, and chunk or finish
     * messages with any other id are refused.
     */
    private String incomingId;
    private String incomingName;
    private String incomingMime;
    private File incomingFile;
    private OutputStream incomingOutput;
    /**
     * Temporary file waiting for the picker result, held between openSavePicker and
     * handleActivityResult.
     */
    private File pendingFile;

    /**
     * Body being copied by receive, kept so close can close it and end the copy loop from another
     * thread.
     */
    private volatile InputStream activeSource;

    CreativaDownloads(Context context, ErrorReporter errors) {
        this.context = context;
        this.errors = errors;
    }

    /**
     * Refuses new work while closed or busy, closing the body so the response is not left open,
     * then derives a MIME type and file name and copies the body off the main thread.
     */
    void receive(WebResponse response) {
        if (closed || busy) {
            closeStream(response.body);
            if (!closed) {
                errors.report("Termine o cancele la descarga actual antes de iniciar otra.");
            }
            return;
        }
        if (response.body == null || response.statusCode >= 400) {
            closeStream(response.body);
            errors.report("No se pudo recibir el archivo para descargar.");
            return;
        }

        String contentType = header(response, "Content-Type");
        // For example "text/csv; charset=utf-8" becomes "text/csv"; a missing or blank type falls
        // back to application/octet-stream.
        String mime = contentType == null
                ? "application/octet-stream"
                : contentType.split(";", 2)[0].trim();
        if (mime.isEmpty()) mime = "application/octet-stream";
        String suggestedName = URLUtil.guessFileName(
                response.uri,
                header(response, "Content-Disposition"),
                mime);
        // Path separators, reserved characters and control characters become underscores, so
        // "a/b:c.txt" becomes "a_b_c.txt".
        suggestedName = suggestedName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        // Set before the copy is queued so any download requested meanwhile is refused.
        busy = true;
        activeSource = response.body;
        String fileName = suggestedName;
        String resolvedMime = mime;
        executor.execute(() -> {
            File temporary = null;
            // Closing the body here also covers the failure paths; temporary is assigned inside
            // the expression so the catch can delete a partial file, and discard ignores null if
            // creation failed.
            try (InputStream source = response.body) {
                try (OutputStream output =
                             new FileOutputStream(temporary = File.createTempFile(
                                     "creativa-download-",
                                     ".tmp",
                                     context.getCacheDir()))) {
                    copy(source, output);
                }
                File ready = temporary;
                main.post(() -> openSavePicker(ready, fileName, resolvedMime));
            } catch (Exception error) {
                discard(temporary);
                main.post(() -> fail("No se pudo preparar la descarga: "
                        + error.getMessage()));
            } finally {
                // Cleared so close does not try to close a stream this task has already finished
                // with.
                activeSource = null;
            }
        });
    }

    /**
     * Checks and slot reservation happen on the calling thread; file work runs on the executor and
     * replies are posted to the main looper. An abort always gets a success reply and a reported
     * error, but it only cancels when its id matches.
     */
    void handleBridgeMessage(JSONObject message, DownloadReply reply) {
        String id = message.optString("requestId");
        String operation = message.optString("operation");
        if (closed) {
            reply.send(false, "El navegador se cerró.");
            return;
        }
        if ("abort".equals(operation)) {
            if (id.equals(incomingId)) cancelIncoming();
            errors.report("No se pudo descargar: "
                    + message.optString("error", "Transferencia cancelada."));
            reply.send(true, "");
            return;
        }
        if ("start".equals(operation)) {
            // A missing requestId reads as an empty string, which is refused because later
            // messages need the id.
            if (busy || id.isEmpty()) {
                reply.send(false, "Termine o cancele la descarga actual antes de iniciar otra.");
                return;
            }
            busy = true;
            incomingId = id;
            incomingName = message.optString("fileName", "archivo")
                    .replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
            // Only a blank result falls back, so "///" stays as "___".
            if (incomingName.trim().isEmpty()) incomingName = "archivo";
            incomingMime = message.optString(
                    "mimeType",
                    "application/octet-stream").split(";", 2)[0];
            // Requires type/subtype made of token characters; "text/html; charset=x" passes as
            // "text/html", while "text html" becomes application/octet-stream.
            if (!incomingMime.matches("[a-zA-Z0-9!#$&^_.+-]+/[a-zA-Z0-9!#$&^_.+-]+")) {
                incomingMime = "application/octet-stream";
            }
        } else if (!id.equals(incomingId)) {
            reply.send(false, "La transferencia ya no está activa.");
            return;
        }

        executor.execute(() -> {
            try {
                switch (operation) {
                    case "start":
                        incomingFile = File.createTempFile(
                                "creativa-download-",
                                ".tmp",
                                context.getCacheDir());
                        incomingOutput = new FileOutputStream(incomingFile);
                        break;
                    case "chunk":
                        String encoded = message.optString("data");
                        // Four base64 characters expand to three bytes; allow 64 KiB.
                        if (encoded.length() > 87_384) {
                            throw new IOException("Bloque de descarga demasiado grande.");
                        }
                        // Null when start failed or the transfer was already discarded.
                        if (incomingOutput == null) {
                            throw new IOException("La transferencia se interrumpió.");
                        }
                        incomingOutput.write(Base64.decode(
                                encoded,
                                Base64.DEFAULT));
                        break;
                    case "finish":
                        if (incomingOutput == null) {
                            throw new IOException("La transferencia se interrumpió.");
                        }
                        incomingOutput.close();
                        incomingOutput = null;
                        // The fields are cleared before posting so a later discardIncoming cannot
                        // delete the file handed to the picker.
                        File ready = incomingFile;
                        incomingFile = null;
                        String name = incomingName;
                        String mime = incomingMime;
                        main.post(() -> {
                            // If the transfer was cancelled or replaced while this ran, the
                            // finished file is deleted instead of offered. busy stays true until
                            // the picker result arrives.
                            if (id.equals(incomingId) && !closed) {
                                incomingId = null;
                                openSavePicker(ready, name, mime);
                                reply.send(true, "");
                            } else {
                                discard(ready);
                                reply.send(false, "La transferencia se interrumpió.");
                            }
                        });
                        // Finish replies from its own posted block, so this skips the generic
                        // success reply below.
                        return;
                    default:
                        throw new IOException("Operación de descarga no reconocida.");
                }
                main.post(() -> reply.send(true, ""));
            } catch (Exception error) {
                // Any failed step deletes the partial file and frees the slot for a new download,
                // unless the slot has already passed on to a later transfer.
                discardIncoming();
                main.post(() -> {
                    if (id.equals(incomingId)) {
                        incomingId = null;
                        busy = false;
                    }
                    reply.send(false, error.getMessage());
                });
            }
        });
    }

    /**
     * Clearing incomingId at once makes a queued finish reject its file. Cleanup runs after
     * already queued chunk tasks, and busy is freed only once cleanup is done.
     */
    void cancelIncoming() {
        if (incomingId == null || closed) return;
        incomingId = null;
        executor.execute(() -> {
            discardIncoming();
            main.post(() -> busy = false);
        });
    }

    private void discardIncoming() {
        if (incomingOutput != null) {
            try { incomingOutput.close(); } catch (IOException ignored) {}
            incomingOutput = null;
        }
        discard(incomingFile);
        incomingFile = null;
    }

    /**
     * Any failure to show the picker deletes the file and frees the slot through fail.
     */
    private void openSavePicker(File file,
                                String fileName,
                                String mimeType) {
        Activity activity = findActivity();
        if (closed || activity == null) {
            discard(file);
            fail("No se pudo abrir Guardar como. Vuelva a intentar la descarga.");
            return;
        }
        // Must be set before launching, because the result comes back separately through
        // handleActivityResult.
        pendingFile = file;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        try {
            activity.startActivityForResult(intent, SAVE_DOCUMENT_REQUEST);
        } catch (Exception error) {
            pendingFile = null;
            discard(file);
            fail("No se pudo abrir Guardar como: " + error.getMessage());
        }
    }

    boolean handleActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        if (requestCode != SAVE_DOCUMENT_REQUEST) return false;
        File file = pendingFile;
        pendingFile = null;
        // Consumes a result for which no file waits, for example after close cleared pendingFile.
        if (file == null) return true;
        Uri destination = data == null ? null : data.getData();
        // A cancelled picker or missing URI frees the slot quietly without an error report.
        if (closed || resultCode != Activity.RESULT_OK || destination == null) {
            discard(file);
            busy = false;
            return true;
        }
        executor.execute(() -> {
            try (InputStream source = new FileInputStream(file);
                 OutputStream output = context.getContentResolver()
                         .openOutputStream(destination, "w")) {
                if (output == null) {
                    throw new IOException("El destino no permite guardar el archivo.");
                }
                copy(source, output);
            } catch (Exception error) {
                main.post(() -> fail("No se pudo guardar el archivo: "
                        + error.getMessage()));
                return;
            } finally {
                // Runs whether or not the copy succeeded, and runs before the return in the catch,
                // so the temporary file is always removed.
                discard(file);
            }
            main.post(() -> {
                busy = false;
                if (!closed) {
                    Toast.makeText(
                            context,
                            "Archivo guardado correctamente.",
                            Toast.LENGTH_LONG).show();
                }
            });
        });
        return true;
    }

    /**
     * Marks the instance closed first so later calls bail out, then ends any running body copy and
     * deletes the waiting file. Bridge cleanup is queued before shutdown, so it still runs after
     * tasks already queued.
     */
    void close() {
        closed = true;
        closeStream(activeSource);
        discard(pendingFile);
        pendingFile = null;
        executor.execute(this::discardIncoming);
        executor.shutdown();
    }

    /**
     * Frees the slot in every case, but stays silent once closed.
     */
    private void fail(String message) {
        busy = false;
        if (!closed) errors.report(message);
    }

    /**
     * Case-insensitive lookup returning the first matching header, or null when absent.
     */
    private static String header(WebResponse response, String name) {
        for (Map.Entry<String, String> entry : response.headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) return entry.getValue();
        }
        return null;
    }

    private static void copy(InputStream source, OutputStream output)
            throws IOException {
        // Copies in 80 KiB blocks until end of stream; the flush pushes buffered data before the
        // caller closes the output.
        byte[] buffer = new byte[81920];
        int read;
        while ((read = source.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    private static void closeStream(InputStream stream) {
        if (stream == null) return;
        try { stream.close(); } catch (IOException ignored) {}
    }

    private static void discard(File file) {
        if (file != null) file.delete();
    }

    /**
     * Walks the ContextWrapper chain to the first Activity, returning null when it is finishing or
     * destroyed or when the chain holds no Activity.
     */
    private Activity findActivity() {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                Activity activity = (Activity) current;
                return activity.isFinishing() || activity.isDestroyed()
                        ? null : activity;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
