package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

/**
 * Binds the area picker. Clicks on the province and city lines and on both buttons go to
 * onViewClicked.
 */
public class SelectAreaActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SelectAreaActivity target;
    private View btnBackView;
    private View selctProviceView;
    private View selctCityView;
    private View btnConfirmView;

    @UiThread
    public SelectAreaActivity_ViewBinding(SelectAreaActivity target) {
        // Uses the decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectAreaActivity_ViewBinding(final SelectAreaActivity target, View source) {
        // Base binding first; unbind reverses this by clearing the base last.
        super(target, source);

        this.target = target;

        View view;
        // btn_back is separate from the optional rl_back bound by the base class; its click goes
        // to onViewClicked, not onBackClick.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
        btnBackView = view;
        // Every clickable view sends its click to onViewClicked, which tells them apart by view
        // id. The debouncing listener drops a second tap that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The ids keep their spelling, selct_provice and selct_city; renaming them in the layout
        // requires renaming them here.
        view = Utils.findRequiredView(source, R.id.selct_provice, "field 'selctProvice' and method 'onViewClicked'");
        target.selctProvice = Utils.castView(view, R.id.selct_provice, "field 'selctProvice'", TextView.class);
        selctProviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.selct_city, "field 'selctCity' and method 'onViewClicked'");
        target.selctCity = Utils.castView(view, R.id.selct_city, "field 'selctCity'", TextView.class);
        selctCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * unbind may run only once; a second call throws. It clears this class's fields and listeners
     * before the base class clears its own.
     */
    @Override
    public void unbind() {
        SelectAreaActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.selctProvice = null;
        target.selctCity = null;
        target.btnConfirm = null;

        // All four views got listeners, so all four are detached; otherwise the captured target
        // would stay reachable from them.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        selctProviceView.setOnClickListener(null);
        selctProviceView = null;
        selctCityView.setOnClickListener(null);
        selctCityView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;

        super.unbind();
    }
}
