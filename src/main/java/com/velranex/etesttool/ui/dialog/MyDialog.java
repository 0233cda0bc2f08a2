package com.velranex.etesttool.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velranex.etesttool.R;

/**
 * 描述: 标题、内容、确定和取消两个按钮的对话框 (布局 dialog_my)。
 * The buttons do not close the dialog by themselves: their listeners decide.
 */
public class MyDialog extends Dialog {

    private TextView tvPositive;
    private TextView tvNegative;
    private TextView tvClose;

    /**
     * @param width        宽度 px
     * @param height       高度 px, 0 为自适应
     * @param positiveText 确定按钮文字
     * @param negativeText 取消按钮文字
     * @param listener     两个按钮共用的点击监听 (按 id 区分), 可为 null; setListeners 可分别设置
     */
    public MyDialog(Context context, int width, int height, String title, String content,
                    String positiveText, String negativeText, View.OnClickListener listener) {
        super(context, R.style.ui_dialog_style);
        // The title feature must be requested before setContentView further down, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_my, null);
        ((TextView) view.findViewById(R.id.tv_my_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_my_dialog_content)).setText(content);
        tvPositive = (TextView) view.findViewById(R.id.tv_my_dialog_positive);
        tvNegative = (TextView) view.findViewById(R.id.tv_my_dialog_negative);
        tvClose = (TextView) view.findViewById(R.id.tv_my_dialog_close);
        tvPositive.setText(positiveText);
        tvNegative.setText(negativeText);
        // Both buttons share one listener here, which has to tell them apart by id. setListeners
        // replaces both.
        tvPositive.setOnClickListener(listener);
        tvNegative.setOnClickListener(listener);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // Any height of 0 or less becomes WRAP_CONTENT, so MATCH_PARENT (-1) cannot be passed
            // through this parameter.
            window.setLayout(width, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 分别设置按钮监听
     *
     * @param positiveListener 确定
     * @param negativeListener 取消
     * @param closeListener    标题栏的关闭键; null 时不显示关闭键
     */
    public void setListeners(View.OnClickListener positiveListener, View.OnClickListener negativeListener,
                             View.OnClickListener closeListener) {
        tvPositive.setOnClickListener(positiveListener);
        tvNegative.setOnClickListener(negativeListener);
        tvClose.setOnClickListener(closeListener);
        // A null close listener also hides the close key, so it is never shown without a handler.
        tvClose.setVisibility(closeListener == null ? View.GONE : View.VISIBLE);
    }
}
