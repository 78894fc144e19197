/*
 * A ProgressDialog that sets the horizontal bar style as soon as it is constructed.
 */
package cn.torveto.app.callservice.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框(水平进度条)
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
    }
}
