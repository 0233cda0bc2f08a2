/*
 * Binds each view field of MyInfoFragment to its view in the inflated layout by id, and routes
 * taps on seven of those views to onViewClick. The constructor needs the inflated root view.
 * unbind then reverses everything: it nulls the fields, removes the listeners and marks the
 * binding as cleared, so it may run only once.
 */
package com.velranex.etesttool.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

public class MyInfoFragment_ViewBinding implements Unbinder {
    /**
     * The target is set to null by unbind, and that null marks the binding as cleared.
     */
    private MyInfoFragment target;

    /**
     * These hold the clickable views so unbind can detach their listeners after the target's
     * fields are already null.
     */
    private View view2131624125;
    private View view2131624127;
    private View view2131624128;
    private View view2131624129;
    private View view2131624130;
    private View view2131624131;
    private View view2131624137;

    @UiThread
    public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing from the layout or the view has another type; the quoted
        // text names the field in that error.
        target.ivHomeInfoHead = Utils.findRequiredViewAsType(source, R.id.iv_home_info_head, "field 'ivHomeInfoHead'", ImageView.class);
        // findRequiredView followed by castView keeps the plain View for the listener and stores
        // the typed view in the field.
        view = Utils.findRequiredView(source, R.id.tv_home_info_phone, "field 'tvHomeInfoPhone' and method 'onViewClick'");
        target.tvHomeInfoPhone = Utils.castView(view, R.id.tv_home_info_phone, "field 'tvHomeInfoPhone'", TextView.class);
        view2131624125 = view;
        // DebouncingOnClickListener ignores clicks until its shared reset is posted back, so rapid
        // taps, even on two different views, reach onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_info_wangka, "field 'tvHomeInfoWangka' and method 'onViewClick'");
        target.tvHomeInfoWangka = Utils.castView(view, R.id.tv_home_info_wangka, "field 'tvHomeInfoWangka'", TextView.class);
        view2131624127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_info_wangka_get, "field 'tvHomeInfoWangkaGet' and method 'onViewClick'");
        target.tvHomeInfoWangkaGet = Utils.castView(view, R.id.tv_home_info_wangka_get, "field 'tvHomeInfoWangkaGet'", TextView.class);
        view2131624128 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_info_scores, "field 'tvHomeInfoScores' and method 'onViewClick'");
        target.tvHomeInfoScores = Utils.castView(view, R.id.tv_home_info_scores, "field 'tvHomeInfoScores'", TextView.class);
        view2131624129 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_info_update, "field 'tvHomeInfoUpdate' and method 'onViewClick'");
        target.tvHomeInfoUpdate = Utils.castView(view, R.id.tv_home_info_update, "field 'tvHomeInfoUpdate'", TextView.class);
        view2131624130 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Views without a click action are only assigned, with no listener.
        target.labelHomeInfoCache = Utils.findRequiredViewAsType(source, R.id.label_home_info_cache, "field 'labelHomeInfoCache'", TextView.class);
        target.tvHomeInfoCache = Utils.findRequiredViewAsType(source, R.id.tv_home_info_cache, "field 'tvHomeInfoCache'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_home_info_cache, "field 'rlHomeInfoCache' and method 'onViewClick'");
        target.rlHomeInfoCache = Utils.castView(view, R.id.rl_home_info_cache, "field 'rlHomeInfoCache'", RelativeLayout.class);
        view2131624131 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.labelHomeInfoVersion = Utils.findRequiredViewAsType(source, R.id.label_home_info_version, "field 'labelHomeInfoVersion'", TextView.class);
        target.tvHomeInfoVersion = Utils.findRequiredViewAsType(source, R.id.tv_home_info_version, "field 'tvHomeInfoVersion'", TextView.class);
        // The version row is bound but gets no listener, so tapping it does nothing.
        target.rlHomeInfoVersion = Utils.findRequiredViewAsType(source, R.id.rl_home_info_version, "field 'rlHomeInfoVersion'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_home_info_logout, "field 'tvHomeInfoLogout' and method 'onViewClick'");
        target.tvHomeInfoLogout = Utils.castView(view, R.id.tv_home_info_logout, "field 'tvHomeInfoLogout'", TextView.class);
        view2131624137 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tvclass = Utils.findRequiredViewAsType(source, R.id.tv_home_info_class, "field 'tvclass'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyInfoFragment target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first so the binding no longer refers to the fragment even while
        // the fields are being reset.
        this.target = null;

        // Nulling the fields lets the fragment drop its views; code that runs later in the
        // fragment must check them for null.
        target.ivHomeInfoHead = null;
        target.tvHomeInfoPhone = null;
        target.tvHomeInfoWangka = null;
        target.tvHomeInfoWangkaGet = null;
        target.tvHomeInfoScores = null;
        target.tvHomeInfoUpdate = null;
        target.labelHomeInfoCache = null;
        target.tvHomeInfoCache = null;
        target.rlHomeInfoCache = null;
        target.labelHomeInfoVersion = null;
        target.tvHomeInfoVersion = null;
        target.rlHomeInfoVersion = null;
        target.tvHomeInfoLogout = null;
        target.tvclass = null;

        // Each listener captures target, so removing it stops the views from keeping the fragment
        // reachable.
        view2131624125.setOnClickListener(null);
        view2131624125 = null;
        view2131624127.setOnClickListener(null);
        view2131624127 = null;
        view2131624128.setOnClickListener(null);
        view2131624128 = null;
        view2131624129.setOnClickListener(null);
        view2131624129 = null;
        view2131624130.setOnClickListener(null);
        view2131624130 = null;
        view2131624131.setOnClickListener(null);
        view2131624131 = null;
        view2131624137.setOnClickListener(null);
        view2131624137 = null;
    }
}
