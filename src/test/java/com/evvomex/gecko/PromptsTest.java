/*
 * Checks how the view turns page dialogs into Android alert dialogs and answers the page. It
 * covers which button gives which response, what a dialog closed some other way returns, what
 * happens with no live activity, and how file prompts go through the document picker. Every
 * response is kept in one list through keep, in the order the page receives them.
 */
package com.evvomex.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession.PromptDelegate;
import org.mozilla.geckoview.GeckoSession.PromptDelegate.AlertPrompt;
import org.mozilla.geckoview.GeckoSession.PromptDelegate.BeforeUnloadPrompt;
import org.mozilla.geckoview.GeckoSession.PromptDelegate.ButtonPrompt;
import org.mozilla.geckoview.GeckoSession.PromptDelegate.FilePrompt;
import org.mozilla.geckoview.GeckoSession.PromptDelegate.TextPrompt;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PromptsTest extends ViewTestBase {
    private static final String DISMISSED = "dismissed";
    private final List<Object> answers = new ArrayList<>();

    /** Keeps what the page is answered: the value, a list of files, or "dismissed". */
    private void keep(GeckoResult<PromptDelegate.PromptResponse> result) {
        // A null value becomes the dismissed marker, and a Uri array becomes a list so that
        // assertEquals compares its contents.
        result.accept(response -> answers.add(response.value == null ? DISMISSED
                : response.value instanceof Uri[] ? Arrays.asList((Uri[]) response.value) : response.value));
    }

    private PromptDelegate prompts() {
        return session.getPromptDelegate();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the click lets the page's result arrive before the next step.
        idle();
    }

    @Test
    public void pageDialogsAskTheUserAndAnswerThePage() {
        keep(prompts().onAlertPrompt(session, new AlertPrompt(null, "Pedido guardado")));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A prompt with no title shows the app name as its title; an alert's OK is answered as
        // dismissed because it carries no value.
        assertEquals("Creativa App", shadowOf(alert).getTitle());
        assertEquals("Pedido guardado", shadowOf(alert).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        keep(prompts().onButtonPrompt(session, new ButtonPrompt("Cocina", "¿Enviar?")));
        assertEquals("Cocina", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A titled confirm shows its own title, and the negative and positive buttons map to the
        // matching button types.
        click(DialogInterface.BUTTON_NEGATIVE);
        keep(prompts().onButtonPrompt(session, new ButtonPrompt(null, "¿Enviar?")));
        click(DialogInterface.BUTTON_POSITIVE);
        keep(prompts().onTextPrompt(session, new TextPrompt(null, "Mesa", "4")));
        // The text field starts with the page's default value, and the edited text is what the
        // page receives.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("4", input.getText().toString());
        input.setText("12");
        click(DialogInterface.BUTTON_POSITIVE);
        keep(prompts().onBeforeUnloadPrompt(session, new BeforeUnloadPrompt(null)));
        // Accepting a before-unload dialog allows leaving the page.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(DISMISSED, ButtonPrompt.Type.NEGATIVE, ButtonPrompt.Type.POSITIVE, "12",
                AllowOrDeny.ALLOW), answers);
    }

    @Test
    public void aDialogClosedAnotherWayGivesItsCancelResponse() {
        keep(prompts().onBeforeUnloadPrompt(session, new BeforeUnloadPrompt(null)));
        // Dismissing a before-unload dialog denies leaving.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        ButtonPrompt confirm = new ButtonPrompt(null, "¿Enviar?");
        keep(prompts().onButtonPrompt(session, confirm));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // When the page withdraws the prompt, the dialog closes and the confirm is answered
        // negative.
        confirm.getDelegate().onPromptDismiss(confirm);
        idle();
        assertFalse(dialog.isShowing());
        keep(prompts().onTextPrompt(session, new TextPrompt(null, "Mesa", "")));
        // Cancelling a text prompt answers dismissed, not an empty string.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(AllowOrDeny.DENY, ButtonPrompt.Type.NEGATIVE, DISMISSED), answers);
    }

    @Test
    public void withNoLiveActivityThePageGetsTheCancelResponseAtOnce() {
        // With the activity finished, no dialog is shown and each prompt gets its cancel response
        // without waiting for the user.
        activity.finish();
        keep(prompts().onButtonPrompt(session, new ButtonPrompt(null, "¿Enviar?")));
        keep(prompts().onTextPrompt(session, new TextPrompt(null, "Mesa", "4")));
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList(ButtonPrompt.Type.NEGATIVE, DISMISSED), answers);
    }

    @Test
    public void aFilePromptOpensThePickerAndConfirmsTheChosenFiles() {
        Uri first = Uri.parse("content://documents/a.png");
        Uri second = Uri.parse("content://documents/b.pdf");
        keep(prompts().onFilePrompt(session, new FilePrompt(null, new String[] {"image/png", "application/pdf"})));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());
        assertEquals(Arrays.asList("image/png", "application/pdf"),
                Arrays.asList(picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData chosen = ClipData.newRawUri(null, first);
        chosen.addItem(new ClipData.Item(second));
        Intent data = new Intent();
        data.setClipData(chosen);
        // Several picked files arrive as clip data and a single one as the intent data; the static
        // handler takes the request code the picker was started with.
        assertTrue(CreativaGeckoView.handleActivityResult(picker.requestCode, Activity.RESULT_OK, data));

        keep(prompts().onFilePrompt(session, new FilePrompt(null, new String[] {"image/png"})));
        picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/png", picker.intent.getType());
        CreativaGeckoView.handleActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(first));
        idle();
        assertEquals(Arrays.asList(Arrays.asList(first, second), Arrays.asList(first)), answers);
    }

    @Test
    public void aCancelledPickerOrASecondPromptDismissesThePrompt() {
        keep(prompts().onFilePrompt(session, new FilePrompt(null, null)));
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A cancelled picker dismisses the prompt.
        CreativaGeckoView.handleActivityResult(request, Activity.RESULT_CANCELED, null);
        keep(prompts().onFilePrompt(session, new FilePrompt(null, null)));
        // A new file prompt while one is open dismisses the open one; the newest stays unanswered,
        // so only two dismissals are heard.
        keep(prompts().onFilePrompt(session, new FilePrompt(null, null)));
        idle();
        assertEquals(Arrays.asList(DISMISSED, DISMISSED), answers);
    }
}
