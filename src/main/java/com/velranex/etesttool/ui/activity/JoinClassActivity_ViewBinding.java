/*
 * Connects JoinClassActivity's annotated fields and click handler to views found under a source
 * view. The constructor looks up each required view, assigns it to the activity, and wires the
 * title-left icon and the join button to onViewClicked. unbind undoes this by clearing the fields
 * and listeners, and it can run only once per binding.
 */
package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

public class JoinClassActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The target and the two clickable views are kept so that unbind can clear them later.
     */
    private JoinClassActivity target;
    private View ivTitleLeftView;
    private View joinClassBtnView;
    @UiThread
    public JoinClassActivity_ViewBinding(JoinClassActivity target) {
        // With no explicit source, views are searched from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JoinClassActivity_ViewBinding(JoinClassActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws with the quoted description if the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onViewClicked'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        ivTitleLeftView = view;
        // DebouncingOnClickListener forwards clicks to onViewClicked but drops rapid repeat
        // clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitleMiddle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tvTitleMiddle'", TextView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.name_editText, "field 'nameEditText'", EditText.class);
        target.classIdEditText = Utils.findRequiredViewAsType(source, R.id.classId_editText, "field 'classIdEditText'", EditText.class);
        // The join button reuses the same handler, which tells the two views apart by id.
        view = Utils.findRequiredView(source, R.id.joinClass_btn, "field 'joinClassBtn' and method 'onViewClicked'");
        target.joinClassBtn = Utils.castView(view, R.id.joinClass_btn, "field 'joinClassBtn'", Button.class);
        joinClassBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        JoinClassActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleMiddle = null;
        target.nameEditText = null;
        target.classIdEditText = null;
        target.joinClassBtn = null;

        // Clearing the listeners drops the click handlers, which hold a reference to the activity.
        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;
        joinClassBtnView.setOnClickListener(null);
        joinClassBtnView = null;

        super.unbind();
    }
}
