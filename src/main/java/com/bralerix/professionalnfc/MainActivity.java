/*
 * Hosts the app's three main tabs and gates first use behind an agreement dialog. initView builds
 * the fragments and shows the first one. initData then checks a stored flag and, on first run,
 * shows the dialog. Its confirm button requests storage permission and records acceptance, and its
 * cancel button closes the app through finishAll. Tab clicks swap the content and uncheck the
 * other tab buttons.
 */
package com.bralerix.professionalnfc;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.professionalnfc.base.BaseActivity;
import com.bralerix.professionalnfc.fragment.InstructionsFragment;
import com.bralerix.professionalnfc.fragment.ReadFragment;
import com.bralerix.professionalnfc.fragment.SetFragment;
import com.bralerix.professionalnfc.util.PreferenceHelper;
import com.bralerix.professionalnfc.widget.AgreementDialog;
import com.bralerix.professionalnfc.widget.TabRadioButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String ruleUrl = "https://www.vendor.example/privacy_policy.html";
    private static final String agreeUrl = "https://www.vendor.example/user_agreement.html";
    private TabRadioButton rbInstruction;
    private TabRadioButton rbRead;
    private TabRadioButton rbSet;

    /**
     * Fragments in tab order: index 0 instructions, 1 read, 2 set. onClick relies on these
     * positions.
     */
    private List<Fragment> fragments;
    private InstructionsFragment instructionsFragment;
    private ReadFragment readFragment;
    private SetFragment setFragment;

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initFragment();
    }

    @Override
    protected void initData() {
        showRule();
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        instructionsFragment = new InstructionsFragment();
        readFragment = new ReadFragment();
        setFragment = new SetFragment();
        fragments.add(instructionsFragment);
        fragments.add(readFragment);
        fragments.add(setFragment);
        rbInstruction = findViewById(R.id.rb_instruction);
        rbRead = findViewById(R.id.rb_read);
        rbSet = findViewById(R.id.rb_set);
        rbInstruction.setOnClickListener(this);
        rbRead.setOnClickListener(this);
        rbSet.setOnClickListener(this);
        // mCurrFragment records the first tab's fragment as the shown one before it is placed in
        // R.id.content.
        mCurrFragment = fragments.get(0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content,mCurrFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private void showRule() {
        // The flag defaults to false, so the dialog appears until the user confirms once.
        // Cancelling leaves the flag false, so the dialog returns on the next launch.
        Boolean firstRule = PreferenceHelper.get(mContext, "rule", "firstRule", false);
        if (!firstRule) {
            AgreementDialog dialog = new AgreementDialog(mContext, new AgreementDialog.DialogListener() {
                @Override
                public void onConfirmClick(Dialog dialog) {
                    checkPermission();
                    PreferenceHelper.put(mContext, "rule", "firstRule", true);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    finishAll();
                }
            });
            dialog.show();
            dialog.setUrlAndTitle(ruleUrl, agreeUrl);
        }
    }

    private void checkPermission() {
        // Asks only when write access is not yet granted. If the system reports that a rationale
        // is due, a short toast is shown first, and the request with code 10000 is made either
        // way.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10000);
        }
    }


    @Override
    public void onClick(View v) {
        // Each tab shows the fragment at its index and clears the other two buttons by hand, so
        // only the tapped one stays checked.
        switch (v.getId()) {
            case R.id.rb_instruction:
                switchContent(fragments.get(0), R.id.content);
                rbRead.setChecked(false);
                rbSet.setChecked(false);
                break;
            case R.id.rb_read:
                switchContent(fragments.get(1), R.id.content);
                rbInstruction.setChecked(false);
                rbSet.setChecked(false);
                break;
            case R.id.rb_set:
                switchContent(fragments.get(2), R.id.content);
                rbInstruction.setChecked(false);
                rbRead.setChecked(false);
                break;
        }
    }
}
