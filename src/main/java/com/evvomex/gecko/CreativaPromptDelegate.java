/*
 * Shows GeckoView alert, confirm, text and before-unload prompts as Android AlertDialogs and turns
 * the user's choice into a PromptResponse. Each handler gives show() an accept answer and an
 * optional cancel answer. show() wraps them in a PendingDialog whose GeckoResult goes back to
 * Gecko and is completed at most once: by a button, by the dialog closing, by Gecko withdrawing
 * the prompt, by a failed show, or by close().
 */
package com.evvomex.gecko;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSession.PromptDelegate;

/**
 * Creativa App :: PromptDelegate
 *
 * Cubre los diálogos JS más comunes: alert / confirm / prompt y el aviso antes de salir
 * (onBeforeUnloadPrompt).
 */
class CreativaPromptDelegate implements PromptDelegate {

    private final Context context;
    /**
     * Holds only unfinished dialogs, because PendingDialog.finish removes its own entry.
     */
    private final Set<PendingDialog> dialogs = new HashSet<>();

    CreativaPromptDelegate(final Context context) {
        this.context = context;
    }

    @Override
    public GeckoResult<PromptResponse> onAlertPrompt(final GeckoSession session,
            final AlertPrompt prompt) {
        // With no cancel answer there is a single button, and any other way of closing the dialog
        // also answers with dismiss.
        return show(prompt, prompt.message, null, prompt::dismiss, null);
    }

    @Override
    public GeckoResult<PromptResponse> onButtonPrompt(final GeckoSession session,
            final ButtonPrompt prompt) {
        return show(prompt, prompt.message, null,
                () -> prompt.confirm(ButtonPrompt.Type.POSITIVE),
                () -> prompt.confirm(ButtonPrompt.Type.NEGATIVE));
    }

    @Override
    public GeckoResult<PromptResponse> onTextPrompt(final GeckoSession session,
            final TextPrompt prompt) {
        // Checked before the EditText is built, because the EditText needs an Activity; without
        // one the prompt is dismissed at once.
        final Activity activity = findActivity();
        if (activity == null) {
            return GeckoResult.fromValue(prompt.dismiss());
        }

        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(prompt.defaultValue);
        input.selectAll();
        // The text is read when Aceptar is pressed, not when the dialog is built.
        return show(prompt, prompt.message, input,
                () -> prompt.confirm(input.getText().toString()),
                prompt::dismiss);
    }

    @Override
    public GeckoResult<PromptResponse> onBeforeUnloadPrompt(final GeckoSession session,
            final BeforeUnloadPrompt prompt) {
        // Closing the dialog without a button, for example with Back, answers DENY.
        return show(prompt,
                "¿Está seguro de salir? Los cambios sin guardar podrían perderse.",
                null,
                () -> prompt.confirm(AllowOrDeny.ALLOW),
                () -> prompt.confirm(AllowOrDeny.DENY));
    }

    void close() {
        // Iterates over a copy because each finish() removes its entry from dialogs while the loop
        // runs.
        for (final PendingDialog dialog : new ArrayList<>(dialogs)) {
            dialog.finish(dialog.cancel);
        }
    }

    private GeckoResult<PromptResponse> show(final BasePrompt prompt, final String message,
            final EditText view, final Answer accept, final Answer cancel) {
        // Prompts without a cancel answer reuse accept, so every way out of the dialog still
        // yields a response.
        final PendingDialog pending = new PendingDialog(prompt, cancel == null ? accept : cancel);
        final Activity activity = findActivity();
        // With no usable Activity the result is completed at once with the cancel answer, so Gecko
        // is not left waiting.
        if (activity == null) {
            pending.finish(pending.cancel);
            return pending.result;
        }

        final String title = prompt.title != null && !prompt.title.isEmpty()
                ? prompt.title : "Creativa App";
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", (dialog, which) -> pending.finish(accept));
        if (cancel != null) {
            builder.setNegativeButton("Cancelar", (dialog, which) -> pending.finish(cancel));
        }
        if (view != null) {
            builder.setView(view);
        }

        pending.dialog = builder.create();
        // After a button click, finish() has already run, so this second call returns early and
        // the button's answer stands.
        pending.dialog.setOnDismissListener(dialog -> pending.finish(pending.cancel));
        prompt.setDelegate(new PromptInstanceDelegate() {
            @Override
            public void onPromptDismiss(final BasePrompt dismissed) {
                pending.finish(pending.cancel);
            }
        });
        // Added before show() so close() can reach it; if show() throws, finish() in the catch
        // removes it again.
        dialogs.add(pending);

        try {
            pending.dialog.setCanceledOnTouchOutside(false);
            pending.dialog.show();
            if (view != null) {
                view.requestFocus();
            }
        } catch (final RuntimeException ignored) {
            // Evita dejar GeckoSession bloqueado si Android no permite mostrar el diálogo.
            pending.finish(pending.cancel);
        }
        return pending.result;
    }

    private Activity findActivity() {
        Context current = context;
        // Walks the chain of base contexts, for example a theme wrapper around an Activity, until
        // it finds an Activity; a base context that is not a wrapper yields null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                final Activity activity = (Activity) current;
                return activity.isFinishing() || activity.isDestroyed() ? null : activity;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    private interface Answer {
        /**
         * Builds the response only when called, so only the chosen answer calls confirm or dismiss
         * on the prompt.
         */
        PromptResponse respond();
    }

    private final class PendingDialog {
        final BasePrompt prompt;
        final Answer cancel;
        final GeckoResult<PromptResponse> result = new GeckoResult<>();
        AlertDialog dialog;
        /**
         * Set by the first finish(); later calls from the dismiss listener, from Gecko or from
         * close() do nothing.
         */
        boolean finished;

        PendingDialog(final BasePrompt prompt, final Answer cancel) {
            this.prompt = prompt;
            this.cancel = cancel;
        }

        void finish(final Answer answer) {
            if (finished) {
                return;
            }
            // Set before dialog.dismiss() below, which fires the dismiss listener and calls
            // finish() again.
            finished = true;
            dialogs.remove(this);
            prompt.setDelegate(null);
            // If the prompt is already complete, the result carries null instead of a second
            // response.
            result.complete(prompt.isComplete() ? null : answer.respond());
            // Still null when finish() runs before create(), as on the path with no Activity.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
