/*
 * Robolectric tests of the main screen: the first-launch agreement dialog and what agreeing or
 * disagreeing stores and does, the three bottom tabs each showing one fragment, the agreement's
 * privacy link opening WebViewActivity, and showToast called from a worker thread. Each test
 * builds MainActivity with setup(), so create through resume has run before any check.
 */
package com.bralerix.professionalnfc;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralerix.professionalnfc.activity.WebViewActivity;
import com.bralerix.professionalnfc.bean.WriteBean;
import com.bralerix.professionalnfc.fragment.InstructionsFragment;
import com.bralerix.professionalnfc.fragment.ReadFragment;
import com.bralerix.professionalnfc.fragment.SetFragment;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchShowsInstructionsAndAgreementUntilConfirmed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.lv_list);
        // A fresh install lists default instructions, with 开锁 first.
        assertEquals("开锁", ((WriteBean) list.getAdapter().getItem(0)).getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores rule/firstRule as true and requests the write-external-storage
        // permission.
        assertTrue(PreferenceHelper.get(activity, "rule", "firstRule", false));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // After agreeing, a second launch opens no new dialog, so the latest dialog is still the
        // closed one.
        Robolectric.setupActivity(MainActivity.class);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesTheAppAndTheDialogReturns() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Disagree finishes the activity and stores no consent, so the next launch shows a new
        // agreement dialog.
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertTrue(activity.isFinishing());

        Robolectric.setupActivity(MainActivity.class);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsShowOneFragmentEach() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // tabs[i] pairs with shown[i]; after each click only that fragment is visible and only
        // that tab is checked.
        int[] tabs = {R.id.rb_read, R.id.rb_set, R.id.rb_instruction};
        Class<?>[] shown = {ReadFragment.class, SetFragment.class, InstructionsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            idleMainLooper();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                assertEquals(shown[i].isInstance(fragment), fragment.isVisible());
            }
            for (int tab : tabs) {
                assertEquals(tab == tabs[i], ((RadioButton) activity.findViewById(tab)).isChecked());
            }
        }
        // Each fragment is added once: after three tab clicks the manager holds exactly three.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void agreementLinkOpensThePrivacyPolicyPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("隐私政策", intent.getStringExtra("title"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The page must load the privacy policy URL the dialog passed in the intent.
        assertEquals("https://www.vendor.example/privacy_policy.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void toastFromAWorkerThreadIsShownAndTheThreadEnds() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // showToast is called off the main thread; it must return so the thread ends within five
        // seconds, and the toast shows once queued main-looper work runs.
        Thread worker = new Thread(() -> activity.showToast("完成"));
        // A daemon thread cannot keep the test JVM alive if it hangs.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        idleMainLooper();
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
    }
}
