/*
 * Robolectric tests that drive the instruction flow through UI clicks: adding an instruction from
 * the main screen's form, listing and opening it, editing, and writing it to a tag from
 * InstructionDetailActivity. The helpers start each activity from the intent the previous screen
 * launched, open dialogs by clicking form rows and fill text dialogs. Tag tests first enable the
 * NFC system feature, press write, pass a tag to Tags.discover and then check the toast, the
 * dialog and the message left on the tag.
 */
package com.bralerix.professionalnfc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.professionalnfc.activity.AddInstructionActivity;
import com.bralerix.professionalnfc.activity.DataDetailActivity;
import com.bralerix.professionalnfc.activity.InstructionDetailActivity;
import com.bralerix.professionalnfc.bean.WriteBean;
import com.bralerix.professionalnfc.util.JsonUtil;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class InstructionTest {

    /**
     * Checks that the intent targets the expected class before building, so wrong navigation fails
     * here and not later; setup() runs the activity from create to resume.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Relies on the row's click opening a dialog; getLatestDialog returns the most recent dialog
     * Robolectric saw, which is an older one if none opened.
     */
    private static Dialog open(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks confirm after setting the text and returns the dialog, so tests can check whether it
     * stayed open.
     */
    private static Dialog enter(Activity activity, int row, String text) {
        Dialog dialog = open(activity, row);
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
        return dialog;
    }

    /**
     * Clicking iv_add must start AddInstructionActivity; the form is then built from that exact
     * intent.
     */
    private static AddInstructionActivity openForm(MainActivity main) {
        main.findViewById(R.id.iv_add).performClick();
        return start(AddInstructionActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * from is not AddInstructionActivity, so edit opens a new prefilled form instead of finishing.
     */
    private static InstructionDetailActivity detail(String data, String dataType, String writeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstructionDetailActivity.class)
                .putExtra("data", data).putExtra("name", "标签").putExtra("dataType", dataType)
                .putExtra("writeType", writeType).putExtra("from", "InstructionsFragment");
        return start(InstructionDetailActivity.class, intent);
    }

    /**
     * Without this feature flag the detail screen treats NFC as missing (see
     * withoutNfcWritingOnlyToasts).
     */
    private static void enableNfc() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @Test
    public void addedInstructionIsStoredListedAndOpened() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AddInstructionActivity form = openForm(main);
        enter(form, R.id.rl_name, "门禁");
        enter(form, R.id.rl_data, "0A1B");
        // tv_second is 16进制格式 in the data type dialog and 先写后读 in the write type dialog, as the
        // stored bean below shows.
        open(form, R.id.rl_data_type).findViewById(R.id.tv_second).performClick();
        open(form, R.id.rl_type).findViewById(R.id.tv_second).performClick();
        form.findViewById(R.id.tv_save).performClick();
        // Runs pending main-looper work before the stored list and the list view are checked.
        idleMainLooper();

        // An empty default would mean nothing was stored; exactly one bean is expected, with all
        // four fields as entered.
        List<WriteBean> saved = JsonUtil.gsonList(PreferenceHelper.get(form, "nfc_data", "write_data", ""));
        assertEquals(1, saved.size());
        WriteBean bean = saved.get(0);
        assertEquals("门禁|0A1B|16进制格式|先写后读",
                bean.getName() + "|" + bean.getData() + "|" + bean.getDataType() + "|" + bean.getWriteType());
        ListView list = main.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("门禁", ((WriteBean) list.getAdapter().getItem(0)).getName());

        // Saving is expected to open the detail screen for the new instruction.
        InstructionDetailActivity detail = start(InstructionDetailActivity.class, shadowOf(form).getNextStartedActivity());
        assertEquals("门禁|0A1B|16进制格式|先写后读", text(detail, R.id.tv_name) + "|" + text(detail, R.id.tv_data)
                + "|" + text(detail, R.id.tv_data_type) + "|" + text(detail, R.id.tv_write_type));
        // This detail screen was opened from the form, so edit only finishes it and returns to the
        // form below.
        detail.findViewById(R.id.tv_edit).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void listStopsListeningWhenItsScreenIsDestroyed() {
        // The list must have a receiver for this action while the main screen lives, and none
        // after destroy.
        Intent reload = new Intent("com.bralerix.professionalnfc.fragment");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(reload));
        main.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(reload));
    }

    @Test
    public void formRefusesAnEmptyNameAndStoresNothingWhenSavingIsOff() {
        // Save 0 is the 否 choice in settings; saving must then store nothing but still open the
        // detail screen.
        PreferenceHelper.put(RuntimeEnvironment.getApplication(), "type_data", "Save", 0);
        AddInstructionActivity form = openForm(Robolectric.setupActivity(MainActivity.class));
        Dialog dialog = enter(form, R.id.rl_name, "");
        // Empty text keeps the dialog open and leaves the default name 新指令 in place.
        assertTrue(dialog.isShowing());
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("新指令", text(form, R.id.tv_name));

        form.findViewById(R.id.tv_save).performClick();
        // Nothing is stored, so the empty default comes back.
        assertEquals("", PreferenceHelper.get(form, "nfc_data", "write_data", ""));
        assertEquals("新指令", shadowOf(form).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void sampleFromTheListIsWrittenAsATextRecord() throws Exception {
        enableNfc();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.lv_list);
        // Position 0 of the default list is the sample instruction, whose data 123456 is written
        // as text.
        list.performItemClick(null, 0, 0);
        InstructionDetailActivity detail = start(InstructionDetailActivity.class, shadowOf(main).getNextStartedActivity());
        detail.findViewById(R.id.tv_write).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Tag tag = Tags.ndef(null);
        Tags.discover(tag);

        // A successful write closes the dialog and shows 写入成功; the tag then holds one text record
        // equal to one built with the default language.
        assertFalse(dialog.isShowing());
        assertEquals("写入成功", ShadowToast.getTextOfLatestToast());
        NdefRecord[] records = Tags.message(tag).getRecords();
        assertEquals(1, records.length);
        assertEquals(NdefRecord.createTextRecord(null, "123456"), records[0]);
    }

    @Test
    public void hexDataIsDecodedBeforeWriting() throws Exception {
        enableNfc();
        // e4b8ad is the UTF-8 encoding of 中, so the record must carry the decoded character, not
        // the hex digits.
        detail("e4b8ad", "16进制格式", "单独写入").findViewById(R.id.tv_write).performClick();
        Tag tag = Tags.ndef(null);
        Tags.discover(tag);
        assertEquals(NdefRecord.createTextRecord(null, "中"), Tags.message(tag).getRecords()[0]);
    }

    @Test
    public void writeThenReadShowsTheTextReadBack() throws Exception {
        enableNfc();
        InstructionDetailActivity detail = detail("hello", "utf-8字符串", "先写后读");
        detail.findViewById(R.id.tv_write).performClick();
        // 先写后读 reads the record back after the stored delay and opens DataDetailActivity with that
        // text.
        Tags.discover(Tags.ndef(null));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("hello", text(start(DataDetailActivity.class, intent), R.id.tv_str));
    }

    @Test
    public void tagWithoutNdefFailsAndCancelLeavesTheNextTagAlone() throws Exception {
        enableNfc();
        InstructionDetailActivity detail = detail("hello", "utf-8字符串", "单独写入");
        detail.findViewById(R.id.tv_write).performClick();
        // A tag without NDEF leaves nothing written: the dialog closes and the failure toast
        // shows.
        Tags.discover(Tags.plain());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("写入失败", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_write).performClick();
        // Cancel clears startScan, so the next tag is ignored and no message is left on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Tag tag = Tags.ndef(null);
        Tags.discover(tag);
        assertNull(Tags.message(tag));
    }

    @Test
    public void withoutNfcWritingOnlyToasts() {
        detail("hello", "utf-8字符串", "单独写入").findViewById(R.id.tv_write).performClick();
        assertEquals("手机不支持NFC功能", ShadowToast.getTextOfLatestToast());
        // No dialog opened at all in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void editFromTheListOpensTheFormPrefilled() {
        // from is not AddInstructionActivity, so edit starts a new form filled from the four
        // extras.
        InstructionDetailActivity detail = detail("e4b8ad", "16进制格式", "先写后读");
        detail.findViewById(R.id.tv_edit).performClick();
        AddInstructionActivity form = start(AddInstructionActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("标签|e4b8ad|16进制格式|先写后读", text(form, R.id.tv_name) + "|" + text(form, R.id.tv_data)
                + "|" + text(form, R.id.tv_data_type) + "|" + text(form, R.id.tv_write_type));
    }
}
