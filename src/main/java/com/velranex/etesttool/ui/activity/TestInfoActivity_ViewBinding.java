/*
 * Connects the exam information activity to its layout. The constructor finds each view by id,
 * checks its type, stores it in the activity's field, and hooks the practice and mock buttons to
 * the activity's click handler. unbind later undoes all of this. A view that is missing or of the
 * wrong type makes construction throw, and the message quotes the description string given for it.
 */
package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

/**
 * Binds the exam information screen. Clicks on the practice and mock buttons go to onViewClicked.
 */
public class TestInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Becomes null in unbind and works as the marker that unbinding is already done.
     */
    private TestInfoActivity target;
    /**
     * A reference of its own, so unbind can still reach the button to remove its listener after
     * the activity's field has been set to null.
     */
    private View btnTestInfoPracticeView;
    private View btnTestInfoMockView;

    @UiThread
    public TestInfoActivity_ViewBinding(TestInfoActivity target) {
        // Searches the whole window content from its decor view, so the activity's content view
        // must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestInfoActivity_ViewBinding(final TestInfoActivity target, View source) {
        // The base binding runs first and binds its own part of the target, then this class binds
        // the views for this screen.
        super(target, source);

        this.target = target;

        View view;
        // Each lookup must find the id under source with the stated class, or it throws an
        // exception that names the field.
        target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        target.tvTitleMiddle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tvTitleMiddle'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        target.tvTestInfoName = Utils.findRequiredViewAsType(source, R.id.tv_test_info_name, "field 'tvTestInfoName'", TextView.class);
        target.tvTestInfoScore = Utils.findRequiredViewAsType(source, R.id.tv_test_info_score, "field 'tvTestInfoScore'", TextView.class);
        target.tvTestInfoGroups = Utils.findRequiredViewAsType(source, R.id.tv_test_info_groups, "field 'tvTestInfoGroups'", TextView.class);
        target.tvTestInfoTotalPoints = Utils.findRequiredViewAsType(source, R.id.tv_test_info_total_points, "field 'tvTestInfoTotalPoints'", TextView.class);
        // The description names both the field and onViewClicked, so if the view is missing the
        // error shows both uses.
        view = Utils.findRequiredView(source, R.id.btn_test_info_practice, "field 'btnTestInfoPractice' and method 'onViewClicked'");
        target.btnTestInfoPractice = Utils.castView(view, R.id.btn_test_info_practice, "field 'btnTestInfoPractice'", Button.class);
        btnTestInfoPracticeView = view;
        // Every clickable view sends its click to onViewClicked, which tells them apart by view
        // id. The debouncing listener drops a second tap that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Same pattern for the mock button, which shares one handler with the practice button.
        view = Utils.findRequiredView(source, R.id.btn_test_info_mock, "field 'btnTestInfoMock' and method 'onViewClicked'");
        target.btnTestInfoMock = Utils.castView(view, R.id.btn_test_info_mock, "field 'btnTestInfoMock'", Button.class);
        btnTestInfoMockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlvTestInfo = Utils.findRequiredViewAsType(source, R.id.rlv_test_info, "field 'rlvTestInfo'", RecyclerView.class);
    }

    /**
     * unbind may run only once; a second call throws. It clears this class's fields and listeners
     * before the base class clears its own.
     */
    @Override
    public void unbind() {
        // The target goes into a local so the field can be set to null at once; any later call
        // then fails the check.
        TestInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleMiddle = null;
        target.tvTitleRight = null;
        target.ivTitleRight = null;
        target.tvTestInfoName = null;
        target.tvTestInfoScore = null;
        target.tvTestInfoGroups = null;
        target.tvTestInfoTotalPoints = null;
        target.btnTestInfoPractice = null;
        target.btnTestInfoMock = null;
        target.rlvTestInfo = null;

        // Each anonymous listener holds the activity, so it is removed here; otherwise a button
        // that outlives the binding would keep the activity alive.
        btnTestInfoPracticeView.setOnClickListener(null);
        btnTestInfoPracticeView = null;
        btnTestInfoMockView.setOnClickListener(null);
        btnTestInfoMockView = null;

        super.unbind();
    }
}
