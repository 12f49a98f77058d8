/*
 * Shows a full-width dialog pinned to the bottom of the screen. It holds an image tinted a fixed
 * color, two text views the caller fills through setText, and a cancel view that closes the dialog
 * and then notifies the registered listener. Only the two-argument constructor sets up the layout
 * and these views.
 */
package com.bralerix.professionalnfc.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;

public class BottomDialog extends Dialog implements View.OnClickListener {
    private TextView tvScan,   tvExplain;
    public BottomDialog(Context context) {
        super(context);
    }
    public BottomDialog(Context context, int themeResId  ) {
        super(context, themeResId );
        setContentView(R.layout.pop_scan);

        // Full width, wrap-content height and bottom gravity together make the window sit against
        // the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;

        window.setAttributes(wl);

        ImageView ivScan = findViewById(R.id.iv_pop_scan);
        tvScan = findViewById(R.id.tv_scan);
        tvExplain = findViewById(R.id.tv_explain);

        // The decoded image is recoloured so that every non-transparent pixel takes the tint. If
        // recolouring fails, ChangeColor returns the undecorated bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_scan, null);
        Bitmap srcBitmap = ChangeColor.changeColor(bitmap,"#5191F2");
        ivScan.setImageBitmap(srcBitmap);

        final TextView tvCancel = this.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    /**
     * This needs the two-argument constructor, because the one-argument constructor leaves tvScan
     * and tvExplain unassigned.
     */
    public void setText(String scan,String explain){
        tvScan.setText(scan);
        tvExplain.setText(explain);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
            // The listener is called with no null check, so setOnCancelListener must be called
            // before the cancel view can be tapped.
            mListener.dismiss();
        }
    }

    public BottomDialog.OnCancelListener mListener;
    /**
     * This overloads Dialog's own setOnCancelListener by parameter type. It only stores mListener,
     * so the listener is notified from the cancel view and not from a platform cancel.
     */
    public void setOnCancelListener(BottomDialog.OnCancelListener listener){
        mListener = listener;
    }

    public interface OnCancelListener {
        public void dismiss();
    }
}
