package com.velranex.etesttool.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velranex.etesttool.ui.dialog.CommonDialog;

/**
 * 描述: 常用对话框的快捷方法
 */
public class MyDialogUtils {

    /**
     * 显示只有一个"确定"按钮的提示框; the button closes it, then runs the listener if one is given.
     *
     * @param listener   点击确定后的操作, 可为 null
     * @param cancelable 能否用返回键或点外面关闭
     */
    public static Dialog showOneBtnDialog(Context context, String message, final View.OnClickListener listener, boolean cancelable) {
        // Single-element array because the listener is created before the dialog exists; it is
        // filled right after show returns, before any click.
        final Dialog[] holder = new Dialog[1];
        Dialog dialog = CommonDialog.show(context, message, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        holder[0] = dialog;
        // Applied after the dialog is created, so the button listener alone does not decide how it
        // closes.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
