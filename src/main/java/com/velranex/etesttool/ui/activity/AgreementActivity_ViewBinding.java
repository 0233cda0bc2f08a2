package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

/**
 * Binds the privacy screen. Clicks on the two buttons and on the policy line go to onViewClick.
 */
public class AgreementActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AgreementActivity target;
    private View tvPrivacyContentView;
    private View btnPrivacyAgreeNoView;
    private View btnPrivacyAgreeYesView;

    @UiThread
    public AgreementActivity_ViewBinding(AgreementActivity target) {
        // Uses the window's decor view as the root, so setContentView must have run first;
        // otherwise the required views are not found and binding throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
        // The base binding sets the loading views and back area first; this class keeps its own
        // target because unbind clears both.
        super(target, source);

        this.target = target;

        View view;
        // The description string goes into the exception message if the view id is missing from
        // the layout.
        view = Utils.findRequiredView(source, R.id.tv_privacy_content, "field 'tvPrivacyContent' and method 'onViewClick'");
        target.tvPrivacyContent = Utils.castView(view, R.id.tv_privacy_content, "field 'tvPrivacyContent'", TextView.class);
        tvPrivacyContentView = view;
        // Every clickable view sends its click to onViewClick, which tells them apart by view
        // id. The debouncing listener drops a second tap that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy_agree_no, "field 'btnPrivacyAgreeNo' and method 'onViewClick'");
        target.btnPrivacyAgreeNo = Utils.castView(view, R.id.btn_privacy_agree_no, "field 'btnPrivacyAgreeNo'", Button.class);
        btnPrivacyAgreeNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy_agree_yes, "field 'btnPrivacyAgreeYes' and method 'onViewClick'");
        target.btnPrivacyAgreeYes = Utils.castView(view, R.id.btn_privacy_agree_yes, "field 'btnPrivacyAgreeYes'", Button.class);
        btnPrivacyAgreeYesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // No listener is set here, so unbind only clears this field.
        target.llAgreementBottom = Utils.findRequiredViewAsType(source, R.id.ll_agreement_bottom, "field 'llAgreementBottom'", LinearLayout.class);
    }

    /**
     * unbind may run only once; a second call throws. It clears this class's fields and listeners
     * before the base class clears its own.
     */
    @Override
    public void unbind() {
        AgreementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPrivacyContent = null;
        target.btnPrivacyAgreeNo = null;
        target.btnPrivacyAgreeYes = null;
        target.llAgreementBottom = null;

        // The anonymous listeners capture target, so detaching them stops the views from keeping
        // the activity reachable.
        tvPrivacyContentView.setOnClickListener(null);
        tvPrivacyContentView = null;
        btnPrivacyAgreeNoView.setOnClickListener(null);
        btnPrivacyAgreeNoView = null;
        btnPrivacyAgreeYesView.setOnClickListener(null);
        btnPrivacyAgreeYesView = null;

        // Called last, after this class has cleared its own fields, as CallSuper on the base
        // method requires.
        super.unbind();
    }
}
