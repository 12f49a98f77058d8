/*
 * Robolectric tests drive the read tab of MainActivity. They switch NFC on or off in the shadow
 * package manager, open the scan dialog and deliver tags through Tags.discover. They then check
 * the saved history JSON in preferences, the list adapter, and the DataDetailActivity opened by
 * the next started intent. A tag only counts while a scan dialog is open, so scan must come before
 * discover. Robolectric resets preferences between tests, so each test starts with no history, and
 * the last two tests call static conversion helpers directly.
 */
package com.bralerix.professionalnfc;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NdefRecord;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.professionalnfc.activity.DataDetailActivity;
import com.bralerix.professionalnfc.bean.LabelBean;
import com.bralerix.professionalnfc.fragment.ReadFragment;
import com.bralerix.professionalnfc.util.ChangeColor;
import com.bralerix.professionalnfc.util.JsonUtil;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ReadTest {

    /**
     * The NFC flag is set before setupActivity so the activity, created afterwards, sees it.
     * Clicking rb_read switches to the read tab, and idleMainLooper runs the posted main-thread
     * work so the tab's views exist before the caller looks them up.
     */
    private MainActivity openReadTab(boolean nfc) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_read).performClick();
        idleMainLooper();
        return main;
    }

    /**
     * Returns the latest dialog, which the tests treat as the scan dialog opened by the read-card
     * button; callers check that it closes once a tag is read.
     */
    private static Dialog scan(MainActivity main) {
        main.findViewById(R.id.tv_read_card).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * History is the JSON list stored in file "nfc_data" under key "label_data". The default is an
     * empty string, and the tests expect null while nothing has been saved.
     */
    private static List<LabelBean> history() {
        return JsonUtil.gson2List(PreferenceHelper.get(RuntimeEnvironment.getApplication(), "nfc_data", "label_data", ""));
    }

    /**
     * Fails at once if the intent targets another activity, then creates, starts and resumes
     * DataDetailActivity with that intent so its text views are filled.
     */
    private static DataDetailActivity detail(Intent intent) {
        assertEquals(DataDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DataDetailActivity.class, intent).setup().get();
    }

    private static String text(DataDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void readTagsAreKeptListedAndShown() throws Exception {
        MainActivity main = openReadTab(true);
        Dialog dialog = scan(main);
        // Tags.discover dispatches through the shadow NfcAdapter and idles the main looper, so the
        // dismissal, the save and the activity start are finished before the asserts run.
        Tags.discover(Tags.ndef("hello"));

        assertFalse(dialog.isShowing());
        assertEquals("hello", history().get(0).getData());
        assertNotNull(history().get(0).getTime());
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_data)).getAdapter().getCount());
        DataDetailActivity detail = detail(shadowOf(main).getNextStartedActivity());
        assertEquals("hello", text(detail, R.id.tv_str));
        // tv_data shows the text as hex of its UTF-8 bytes: h=68, e=65, l=6c, l=6c, o=6f.
        assertEquals("68656c6c6f", text(detail, R.id.tv_data));

        // Each Tags.ndef call gets a fresh id, so a second read appends rather than replaces, and
        // both the history and the list reach 2.
        scan(main);
        Tags.discover(Tags.ndef("world"));
        assertEquals(2, history().size());
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_data)).getAdapter().getCount());
    }

    @Test
    public void tagsOutsideAScanEmptyOrUnsavedAreNotKept() throws Exception {
        MainActivity main = openReadTab(true);
        // No scan is open yet, so this tag must be ignored. The cancel click closes the next scan
        // dialog without a read, and the tag after it is ignored too; the null check below covers
        // all three steps.
        Tags.discover(Tags.ndef("hello"));
        scan(main).findViewById(R.id.tv_cancel).performClick();
        Tags.discover(Tags.ndef("hello"));
        assertNull(shadowOf(main).getNextStartedActivity());

        Dialog dialog = scan(main);
        // A tag with NDEF but no message still closes the dialog, yet opens nothing and saves
        // nothing.
        Tags.discover(Tags.ndef(null));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(history());

        // Save set to 0 turns history off: a read still opens the detail screen with the raw text
        // in the "data" extra, but history stays null.
        PreferenceHelper.put(main, "type_data", "Save", 0);
        scan(main);
        Tags.discover(Tags.ndef("hello"));
        assertEquals("hello", detail(shadowOf(main).getNextStartedActivity()).getIntent().getStringExtra("data"));
        assertNull(history());
    }

    @Test
    public void withoutNfcTheReadTabToasts() {
        openReadTab(false);
        // With the NFC feature off, opening the read tab shows this toast.
        assertEquals("手机不支持NFC功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parseTextRecordDecodesUtf8AndUtf16AndRejectsABadLength() throws Exception {
        MainActivity main = openReadTab(true);
        scan(main);
        // Relies on ReadFragment being the second fragment in the manager's list once the read tab
        // is open.
        ReadFragment fragment = (ReadFragment) main.getSupportFragmentManager().getFragments().get(1);
        // createTextRecord writes a UTF-8 record as a status byte, then the language code, then
        // the text, so the parser must skip the first two parts to return "hello".
        assertEquals("hello", fragment.parseTextRecord(NdefRecord.createTextRecord("en", "hello")));
        byte[] utf16 = "hi".getBytes(StandardCharsets.UTF_16);
        byte[] payload = new byte[3 + utf16.length];
        // In an NDEF text record, status 0x82 sets bit 7, which selects UTF-16, and the low six
        // bits give a language length of 2. The text therefore starts at offset 3, and
        // getBytes(UTF_16) puts a byte-order mark at its front.
        payload[0] = (byte) 0x82;
        payload[1] = 'e';
        payload[2] = 'n';
        System.arraycopy(utf16, 0, payload, 3, utf16.length);
        assertEquals("hi", fragment.parseTextRecord(
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)));
        // Status byte 5 claims a 5-byte language code, but only 1 byte follows, so parsing is
        // expected to throw instead of reading past the end.
        assertThrows(IllegalArgumentException.class, () -> fragment.parseTextRecord(
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], new byte[]{5, 'e'})));
    }

    @Test
    public void hexIsShownAsTextAndConvertedBothWays() {
        // "e4b8ad" is the UTF-8 encoding of the single character asserted on tv_str; tv_data keeps
        // the hex as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataDetailActivity.class)
                .putExtra("data", "e4b8ad").putExtra("type", 1);
        DataDetailActivity detail = detail(intent);
        assertEquals("中", text(detail, R.id.tv_str));
        assertEquals("e4b8ad", text(detail, R.id.tv_data));
        // Expected: each char becomes its UTF-16 code in hex, so 中 gives 4e2d and '\n' gives the
        // two digits 0a.
        assertEquals("4e2d0a", DataDetailActivity.strTo16("中\n"));
        // Expected: the space is ignored, 41 gives 'A', e4b8ad is decoded as UTF-8, and the lone
        // trailing nibble 5 is dropped.
        assertEquals("A中", DataDetailActivity.hexStringToString("41 e4b8ad5"));
    }

    @Test
    public void changeColorPaintsVisiblePixelsAndKeepsTransparentOnes() {
        // createBitmap starts with all-zero, fully transparent pixels. Pixel (0,0) gets alpha 1,
        // the smallest visible value, and must come back as the opaque target colour, while (1,0)
        // must stay 0.
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.argb(1, 255, 0, 0));
        Bitmap changed = ChangeColor.changeColor(bitmap, "#5191F2");
        assertEquals(Color.parseColor("#5191F2"), changed.getPixel(0, 0));
        assertEquals(0, changed.getPixel(1, 0));
    }
}
