/*
 * Robolectric tests of the settings tab. Each opens MainActivity, switches to settings, clicks a
 * row and taps an option in the dialog that row shows. It then checks what was stored through
 * PreferenceHelper, the row's label, the started intent or the clipboard.
 */
package com.bralerix.professionalnfc;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bralerix.professionalnfc.activity.WebViewActivity;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * idleMainLooper runs the posted tab switch so the settings rows can be found.
     */
    private static MainActivity openSettings() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_set).performClick();
        idleMainLooper();
        return main;
    }

    /**
     * The row click must open a dialog before getLatestDialog is read; the dialog is returned so
     * the caller can check that the option closed it.
     */
    private static Dialog choose(MainActivity main, int row, int option) {
        main.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        return dialog;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void intervalAndHistoryChoicesAreStoredAndShown() {
        MainActivity main = openSettings();
        // The tv_second option stores 500 under "save_data"/"delayTime"; the default of 200 is
        // only returned when nothing is stored.
        assertFalse(choose(main, R.id.rl_jg, R.id.tv_second).isShowing());
        assertEquals(500, (int) PreferenceHelper.get(main, "save_data", "delayTime", 200));
        assertEquals("500毫秒", text(main, R.id.tv_time));

        // Cancel writes nothing, so reading with default 1 still gives 1.
        choose(main, R.id.rl_hc, R.id.tv_cancel);
        assertEquals(1, (int) PreferenceHelper.get(main, "type_data", "Save", 1));
        // tv_second writes 0 to "type_data"/"Save", the same key ReadTest sets to turn history
        // off, and the row label changes to match.
        choose(main, R.id.rl_hc, R.id.tv_second);
        assertEquals(0, (int) PreferenceHelper.get(main, "type_data", "Save", 1));
        assertEquals("否", text(main, R.id.tv_save));
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        MainActivity main = openSettings();
        // The privacy row must start WebViewActivity with the policy page in the "url" extra and
        // the page title in "title".
        main.findViewById(R.id.rl_ys).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.app.example/privacy-policy.html", intent.getStringExtra("url"));
        assertEquals("隐私政策", intent.getStringExtra("title"));
    }

    @Test
    public void feedbackCopiesTheSupportAddressOnlyOnConfirm() {
        MainActivity main = openSettings();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Cancel must leave the clipboard without a primary clip. Only confirm copies the support
        // address and shows the success toast.
        choose(main, R.id.rl_yj, R.id.tv_cancel);
        assertFalse(clipboard.hasPrimaryClip());

        choose(main, R.id.rl_yj, R.id.tv_confirm);
        assertEquals("support@app.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
