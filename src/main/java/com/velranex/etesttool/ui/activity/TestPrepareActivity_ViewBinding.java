/*
 * Connects the sound check activity to its layout. The constructor finds each view by id, checks
 * its class, stores it in the activity's field, and sends clicks from the record button, the play
 * image, the skip text and the start button to one handler. Two progress wheels and a volume label
 * are bound too, but get no listeners. unbind sets every field to null and removes the four
 * listeners; it uses the separate view references kept here, because the activity's fields are
 * already null by then.
 */
package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;
import com.velranex.etesttool.widget.ProgressWheel;

/**
 * Binds the sound check screen. Clicks on the record button, the play image, the start button
 * and the skip line go to onViewClick.
 */
public class TestPrepareActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Becomes null in unbind, so a second unbind throws instead of clearing twice.
     */
    private TestPrepareActivity target;
    /**
     * Kept apart from the activity's field so its listener can be removed after that field is
     * cleared; the same holds for the next three fields.
     */
    private View ibTestPreRecordView;
    private View ivTestPrePlayView;
    private View tvTestPreparePassView;
    private View btnTestPrepareOkView;

    @UiThread
    public TestPrepareActivity_ViewBinding(TestPrepareActivity target) {
        // Looks up ids in the window's decor view, so this needs the activity's content to be set
        // already.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestPrepareActivity_ViewBinding(final TestPrepareActivity target, View source) {
        // The base binding finishes its own part before this screen's views are bound.
        super(target, source);

        this.target = target;

        View view;
        target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        target.tvTitleMiddle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tvTitleMiddle'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        // The class check requires the project's ProgressWheel widget at this id; a plain progress
        // bar would fail the cast and throw.
        target.pbTestPreRecord = Utils.findRequiredViewAsType(source, R.id.pb_test_pre_record, "field 'pbTestPreRecord'", ProgressWheel.class);
        // The message names both the field and the onViewClick method, so a missing view reports
        // both uses.
        view = Utils.findRequiredView(source, R.id.ib_test_pre_record, "field 'ibTestPreRecord' and method 'onViewClick'");
        target.ibTestPreRecord = Utils.castView(view, R.id.ib_test_pre_record, "field 'ibTestPreRecord'", ImageButton.class);
        ibTestPreRecordView = view;
        // Every clickable view sends its click to onViewClick, which tells them apart by view
        // id. The debouncing listener drops a second tap that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.pbTestPrePlay = Utils.findRequiredViewAsType(source, R.id.pb_test_pre_play, "field 'pbTestPrePlay'", ProgressWheel.class);
        // An image and not a button, yet clickable through the same shared handler.
        view = Utils.findRequiredView(source, R.id.iv_test_pre_play, "field 'ivTestPrePlay' and method 'onViewClick'");
        target.ivTestPrePlay = Utils.castView(view, R.id.iv_test_pre_play, "field 'ivTestPrePlay'", ImageView.class);
        ivTestPrePlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The skip text is bound as a TextView but also takes clicks, sent to onViewClick like the
        // buttons.
        view = Utils.findRequiredView(source, R.id.tv_test_prepare_pass, "field 'tvTestPreparePass' and method 'onViewClick'");
        target.tvTestPreparePass = Utils.castView(view, R.id.tv_test_prepare_pass, "field 'tvTestPreparePass'", TextView.class);
        tvTestPreparePassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The start button is the last of the four views that share onViewClick.
        view = Utils.findRequiredView(source, R.id.btn_test_prepare_ok, "field 'btnTestPrepareOk' and method 'onViewClick'");
        target.btnTestPrepareOk = Utils.castView(view, R.id.btn_test_prepare_ok, "field 'btnTestPrepareOk'", Button.class);
        btnTestPrepareOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Display only; no listener, so unbind needs no view reference for it.
        target.tvSoundVolume = Utils.findRequiredViewAsType(source, R.id.tv_sound_volume, "field 'tvSoundVolume'", TextView.class);
    }

    /**
     * unbind may run only once; a second call throws. It clears this class's fields and listeners
     * before the base class clears its own.
     */
    @Override
    public void unbind() {
        // Taking the target into a local before clearing the field is what makes a repeated call
        // fail the null check.
        TestPrepareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.ivTitleRight = null;
        target.tvTitleMiddle = null;
        target.tvTitleRight = null;
        target.pbTestPreRecord = null;
        target.ibTestPreRecord = null;
        target.pbTestPrePlay = null;
        target.ivTestPrePlay = null;
        target.tvTestPreparePass = null;
        target.btnTestPrepareOk = null;
        target.tvSoundVolume = null;

        // Each listener holds the activity, so all four are removed; a view kept elsewhere would
        // otherwise hold the finished activity.
        ibTestPreRecordView.setOnClickListener(null);
        ibTestPreRecordView = null;
        ivTestPrePlayView.setOnClickListener(null);
        ivTestPrePlayView = null;
        tvTestPreparePassView.setOnClickListener(null);
        tvTestPreparePassView = null;
        btnTestPrepareOkView.setOnClickListener(null);
        btnTestPrepareOkView = null;

        super.unbind();
    }
}
