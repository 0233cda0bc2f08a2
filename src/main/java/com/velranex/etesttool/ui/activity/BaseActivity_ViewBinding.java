package com.velranex.etesttool.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

/**
 * Binds the loading overlay and the optional back area that every screen shares. The subclass
 * bindings call this constructor first and call unbind() last.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    /**
     * Kept so that unbind can detach the back listener. It stays null when the layout has no
     * rl_back view.
     */
    private View rlBackView;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        // Roots the lookup at the decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(final BaseActivity target, View source) {
        // Stored so unbind can tell whether it has already run.
        this.target = target;

        View view;
        // The three loading views are @Nullable: a layout without them leaves the fields null, and
        // showProgress and dimissProgress then do nothing.
        target.rlLoading = Utils.findOptionalViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RelativeLayout.class);
        target.pbLoading = Utils.findOptionalViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.tvLoading = Utils.findOptionalViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
        // onBackClick is @Optional, so the listener is set only when the layout has an rl_back view.
        view = source.findViewById(R.id.rl_back);
        if (view != null) {
            rlBackView = view;
            // The listener captures target, which is why unbind must detach it.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onBackClick();
                }
            });
        }
    }

    /**
     * unbind may run only once; a second call throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind call hits the check above and throws.
        this.target = null;

        // With these cleared, showProgress and dimissProgress do nothing after unbind.
        target.rlLoading = null;
        target.pbLoading = null;
        target.tvLoading = null;

        if (rlBackView != null) {
            rlBackView.setOnClickListener(null);
            rlBackView = null;
        }
    }
}
