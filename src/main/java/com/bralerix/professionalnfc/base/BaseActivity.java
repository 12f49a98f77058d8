/*
 * Base for the app's activities. onCreate registers the activity with ActivityCollector, fetches
 * the NFC adapter and sets the layout from initLayout, then calls initView and initData, so
 * initView can rely on the layout being in place. onDestroy removes the activity again, which lets
 * finishAll close every live one. The class also switches fragments inside one container, shows a
 * shared toast, hides and shows the keyboard, and offers click listeners, one of which drops rapid
 * repeat clicks.
 */
package com.bralerix.professionalnfc.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.professionalnfc.util.StatusBarCompat;

public abstract class BaseActivity extends AppCompatActivity {
    protected final String TAG = this.getClass().getSimpleName();
    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();
    /**
     * Null on a device without NFC, since the default adapter is null there.
     */
    protected NfcAdapter mNfcAdapter;
    public Context mContext;
    /**
     * Read only in onCreate: true, the default, locks portrait and false locks landscape. Setting
     * it after onCreate does not change the orientation.
     */
    private boolean isAllowScreenRotate = true;
    protected Fragment mCurrFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy, so the collector holds only activities that
        // have not been destroyed.
        ActivityCollector.addActivity(this);
        NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        mNfcAdapter = nfcManager.getDefaultAdapter();
        setContentView(initLayout());
        if (!isAllowScreenRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initView();
        initData();
    }

    public void setAllowScreenRotate(boolean isAllowScreenRotate) {
        this.isAllowScreenRotate = isAllowScreenRotate;
    }

    /**
     * Tints the status bar and sizes the given TextView to the status bar height across the full
     * width, so the layout leaves room under the bar. viewId must name a TextView in the current
     * layout.
     */
    protected void setStatusBarColor(int viewId, int colorId) {
        StatusBarCompat.compat(BaseActivity.this, colorId);
        TextView view = findViewById(viewId);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = StatusBarCompat.getStatusBarHeight(BaseActivity.this);
        view.setLayoutParams(layoutParams);
    }

    /**
     * fragment切换
     *
     * @param to fragment
     */
    protected void switchContent(Fragment to, int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With no current fragment, nothing is committed and the target is only recorded as
        // current, so the first fragment must already be in the container. Switching to the
        // fragment already showing is also a no-op.
        if (mCurrFragment == null || mCurrFragment == to) {

        } else if (!to.isAdded()) { // 先判断是否被add过
            // 检查当前fragment是否为空,不为空则隐藏
            transaction.hide(mCurrFragment).add(id, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中

        } else {
            transaction.hide(mCurrFragment).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        }
        // Hidden fragments stay added, so switching back later takes the show branch and keeps
        // their state.
        mCurrFragment = to;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("yanwei", "onRestart");
    }

    /**
     * One static toast, made with the application context, is shared by all activities, so a new
     * message replaces the text of the one showing instead of queuing behind it.
     */
    private static Toast toast;

    /**
     * The shared toast's text is set on the calling thread, but it is always shown on the UI
     * thread. If creating or updating the toast throws, a fresh toast built with the activity
     * context is shown instead.
     */
    public void showToast(final String message) {
        try {
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // As a fallback, the toast is made and shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * 关闭已有的所有Activity
     */
    public static void finishAll() {
        ActivityCollector.finishAll();
    }

    public abstract class OnSingleClickListener implements View.OnClickListener {
        // 两次点击按钮的最小间隔，目前为1000
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        @Override
        public void onClick(View view) {
            long currentTime = System.currentTimeMillis();
            // lastClickTime starts at 0, so the first click always passes. After a click accepted
            // at 5000 ms, a click at 5600 ms is dropped and one at 6000 ms passes.
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onSingleClick(view);
            }
        }

        public abstract void onSingleClick(View view);
    }

    /**
     * Passes every click on, with no time filter.
     */
    public abstract class OnMultiClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onMultiClick(view);
        }

        public abstract void onMultiClick(View view);
    }
}
