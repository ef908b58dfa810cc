/*
 * Shows a TipDialog and a LoadingDialog on a bare Robolectric activity and checks what each
 * renders and how each reacts. The tip dialog's listener appends to the shared calls buffer, so
 * the order of button clicks can be checked as one string. The loading dialog is checked through
 * showMessage and dismissLoading alone.
 */
package com.bralefen.sdk.hjbaseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbaseui.dialog.LoadingDialog;
import com.bralefen.sdk.hjbaseui.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs as PaymentBaseActivity uses them: a TipDialog (a CommonDialog) for a failure, a LoadingDialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Records listener calls in click order, each ending in a semicolon. JUnit creates a new test
     * object per method, so every test starts with an empty buffer.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void tipDialogReportsButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TipDialog dialog = new TipDialog(activity);
        dialog.setTitleText("支付失败");
        dialog.setContentText("请重试");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new TipDialog.Listener() {
            @Override
            public void onConfirm(TipDialog d) {
                calls.append("confirm;");
                // Only confirm dismisses the dialog. Cancel just records, so the dialog is still
                // showing when confirm is clicked after it.
                d.dismiss();
            }

            @Override
            public void onCancel(TipDialog d) {
                calls.append("cancel;");
            }
        });
        dialog.show();

        // ShadowDialog remembers the most recently shown dialog; assertSame proves that show() put
        // this very instance on screen.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("请重试", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
        // CommonDialog's window: centred, 80% of the screen's width.
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The expected width truncates the same way as the cast, e.g. a 320-pixel screen gives
        // (int) (320 * 0.8f) = 256.
        assertEquals((int) (screen * 0.8f), dialog.getWindow().getAttributes().width);

        dialog.findViewById(R.id.btn_cancel).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Cancel is clicked first, so the buffer reads cancel before confirm. The isShowing check
        // then holds because onConfirm dismissed the dialog.
        assertEquals("cancel;confirm;", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        // showMessage both shows the dialog and sets the text of its black_loading_text view,
        // which the next two asserts check.
        loading.showMessage("正在支付");
        assertTrue(loading.isShowing());
        assertEquals("正在支付", ((TextView) loading.findViewById(R.id.black_loading_text)).getText().toString());
        loading.dismissLoading();
        assertFalse(loading.isShowing());
    }
}
