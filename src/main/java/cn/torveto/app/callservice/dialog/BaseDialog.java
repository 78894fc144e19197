/*
 * Confirm dialog without a title, built from dialog_base with the message and both button labels
 * set in the constructor. setClickListener wraps each listener so the dialog closes before it
 * runs. A null listener makes that button only close the dialog.
 */
package cn.torveto.app.callservice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.torveto.app.callservice.R;

/**
 * 通用确认对话框: 提示内容, 取消和确定按钮; 点击按钮先关闭对话框再回调
 */
public class BaseDialog extends Dialog {
    private TextView btnCancel;
    private TextView btnConfirm;

    public BaseDialog(Context context, String message, String cancelText, String confirmText) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelText);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnConfirm.setText(confirmText);
    }

    public void setClickListener(View.OnClickListener confirm, View.OnClickListener cancel) {
        btnConfirm.setOnClickListener(dismissThen(confirm));
        btnCancel.setOnClickListener(dismissThen(cancel));
    }

    /**
     * The wrapper first dismisses the dialog, then calls the caller's handler with the clicked
     * view.
     */
    private View.OnClickListener dismissThen(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
