/*
 * Builds a settings screen whose rows each open something when tapped. Two rows show a SetDialog
 * and, once it calls back, copy a stored preference into a label. Two rows open WebViewActivity
 * with a fixed page address and title. The remaining two show one shared dialog that copies a
 * support address to the clipboard. onCreateView inflates the layout and then calls initView,
 * which binds the fields and makes this fragment the listener for every row.
 */
package com.bralerix.professionalnfc.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.activity.WebViewActivity;
import com.bralerix.professionalnfc.base.BaseFragment;
import com.bralerix.professionalnfc.util.PreferenceHelper;
import com.bralerix.professionalnfc.util.SetDialog;

public class SetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each row is bound in initView and routed to the single onClick below, which tells the rows
     * apart by view id.
     */
    private RelativeLayout rlJg,rlHc,rlYs,rlYh,rlYj,rlHz;
    private static final String ruleUrl="https://www.app.example/privacy-policy.html";
    private static final String agreeUrl="https://www.app.example/user-agreement.html";
    /**
     * These labels are written only inside the SetDialog callbacks in onClick.
     */
    private TextView tvSave,tvTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        setStatusBarColor(view,R.id.tv_status_bar, 0);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rlJg = view.findViewById(R.id.rl_jg);
        rlHc = view.findViewById(R.id.rl_hc);
        rlYs = view.findViewById(R.id.rl_ys);
        rlYh = view.findViewById(R.id.rl_yh);
        rlYj = view.findViewById(R.id.rl_yj);
        rlHz = view.findViewById(R.id.rl_hz);
        tvSave=view.findViewById(R.id.tv_save);
        tvTime=view.findViewById(R.id.tv_time);
        rlJg.setOnClickListener(this);
        rlHc.setOnClickListener(this);
        rlYs.setOnClickListener(this);
        rlYh.setOnClickListener(this);
        rlYj.setOnClickListener(this);
        rlHz.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tapping a view whose id has no case here does nothing.
        switch (view.getId()){
            case R.id.rl_jg:
                SetDialog setDialog1 = new SetDialog(mContext, R.style.ShareDialog);
                setDialog1.setType(1);
                setDialog1.setOnSelectListener(new SetDialog.OnSelectListener() {
                    @Override
                    public void onSelect() {
                        // The stored delay is read again when the dialog calls onSelect, so the
                        // label shows whatever value is stored at that moment; 200 is passed as
                        // the last argument to get.
                        int delayTime = PreferenceHelper.get(mContext, "save_data", "delayTime",200);
                        tvTime.setText(delayTime+"毫秒");
                    }
                });
                setDialog1.show();
                break;
            case R.id.rl_hc:
                SetDialog setDialog = new SetDialog(mContext, R.style.ShareDialog);
                setDialog.setType(2);
                setDialog.setOnSelectListener(new SetDialog.OnSelectListener() {
                    @Override
                    public void onSelect() {
                        int type = PreferenceHelper.get(mContext, "type_data", "Save", 1);
                        // Only a stored 0 shows 否; any other value, such as 1 or 2, shows 是.
                        if(type==0){
                            tvSave.setText("否");
                        }else{
                            tvSave.setText("是");
                        }
                    }
                });
                setDialog.show();
                break;
            case R.id.rl_ys:
                // WebViewActivity gets the page through the url and title extras; the agreement
                // row below uses the same two keys.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url",ruleUrl);
                intent.putExtra("title",  "隐私政策");
                startActivity(intent);
                break;
            case R.id.rl_yh:
                Intent intent1 = new Intent(mContext, WebViewActivity.class);
                intent1.putExtra("url",agreeUrl);
                intent1.putExtra("title",  "用户协议");
                startActivity(intent1);
                break;
            // rl_yj and rl_hz open the same dialog, so these two rows behave identically.
            case R.id.rl_yj:
                showMsgDialog();
                break;
            case R.id.rl_hz:
                showMsgDialog();
                break;
        }
    }

    /**
     * A new Dialog is built on every call. Both buttons dismiss it, and only confirm also copies
     * the support address and shows a toast.
     */
    private void showMsgDialog(){
        final Dialog msgDialog = new Dialog(mContext);
        msgDialog.setContentView(R.layout.dialog_send_msg);
        final TextView tvCancel = msgDialog.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        final TextView tvConfirm = msgDialog.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                // This uses the older android.text.ClipboardManager, whose setText replaces the
                // clipboard with plain text. getActivity() must be non-null here, so the fragment
                // has to still be attached when confirm is tapped.
                ClipboardManager mngr = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                mngr.setText("support@app.example");// 粘贴板填入内容
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
            }
        });
        msgDialog.show();
    }
}
