/*
 * Builds a dialog, shows it and returns it. The three message forms inflate dialog_common, set the
 * message, hide the buttons and dividers they do not use, and hand the view to the custom form.
 * The custom form creates the styled, untitled Dialog, sizes its window and shows it. Message
 * forms are 4/5 of the screen wide and as tall as their content. Button listeners are attached as
 * given, so a dialog stays open until a listener dismisses it.
 */
package com.velranex.etesttool.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranex.etesttool.R;

/**
 * 描述: 通用对话框 (布局 dialog_common)。Each show form builds the dialog, shows it and returns it;
 * callers keep it, dismiss it in their listeners and show it again later.
 */
public class CommonDialog {

    /**
     * 一个按钮的对话框
     *
     * @param message  内容
     * @param btnText  按钮文字
     * @param listener 按钮点击
     */
    public static Dialog show(Context context, String message, String btnText, View.OnClickListener listener) {
        // Inflated with no parent; the window size set by the custom form decides how large it is.
        View view = View.inflate(context, R.layout.dialog_common, null);
        setMessage(view, message);
        setOneButton(view, btnText, listener);
        // Width comes from the screen; height follows the message.
        return show(context, defaultWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, view);
    }

    /**
     * 两个按钮的对话框: 左边取消类按钮, 右边确定类按钮
     */
    public static Dialog show(Context context, String message,
                              String leftText, View.OnClickListener leftListener,
                              String rightText, View.OnClickListener rightListener) {
        View view = View.inflate(context, R.layout.dialog_common, null);
        setMessage(view, message);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        // The two-button form hides only the middle button and the right divider, so the left
        // divider stays between cancel and sure.
        view.findViewById(R.id.tv_dialog_middle).setVisibility(View.GONE);
        view.findViewById(R.id.divider_dialog_bottom_right).setVisibility(View.GONE);
        tvCancel.setText(leftText);
        // Neither button dismisses the dialog by itself; the given listeners must do so.
        tvCancel.setOnClickListener(leftListener);
        tvSure.setText(rightText);
        tvSure.setOnClickListener(rightListener);
        return show(context, defaultWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, view);
    }

    /**
     * 带图标、一个按钮的对话框
     *
     * @param iconRes 内容上方的图标
     */
    public static Dialog show(Context context, String message, int iconRes, String btnText, View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.dialog_common, null);
        setMessage(view, message);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_dialog_icon);
        // Only this form makes the icon visible; the other forms leave it as the layout defines
        // it.
        ivIcon.setImageResource(iconRes);
        ivIcon.setVisibility(View.VISIBLE);
        setOneButton(view, btnText, listener);
        return show(context, defaultWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, view);
    }

    /**
     * 自定义内容的对话框: the caller's view fills a window of the given size in pixels.
     */
    public static Dialog show(Context context, int width, int height, View view) {
        Dialog dialog = new Dialog(context, R.style.ui_dialog_style);
        // Must come before setContentView, since Android throws if a window feature is requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Set after the content, so the window takes the requested pixel size instead of the
            // size from the dialog style.
            window.setLayout(width, height);
        }
        // Already showing when returned; a caller that keeps it can dismiss it and show it again.
        dialog.show();
        return dialog;
    }

    private static void setMessage(View view, String message) {
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
    }

    /**
     * 只留右边的确定按钮
     */
    private static void setOneButton(View view, String btnText, View.OnClickListener listener) {
        // Hiding cancel, the middle button and both dividers leaves only the sure button.
        view.findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.tv_dialog_middle).setVisibility(View.GONE);
        view.findViewById(R.id.divider_dialog_bottom_left).setVisibility(View.GONE);
        view.findViewById(R.id.divider_dialog_bottom_right).setVisibility(View.GONE);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tvSure.setText(btnText);
        tvSure.setOnClickListener(listener);
    }

    /**
     * 屏幕宽度的 4/5
     */
    private static int defaultWidth(Context context) {
        // Multiplies before dividing: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864, whereas 4
        // / 5 alone would be 0 in integer math.
        return context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }
}
