/*
 * Fills HomeActivity's title bar, tab bar and content container fields from the inflated layout
 * after the base binding has set up the shared loading views and back area. The constructor looks
 * up each required view, casts it, and attaches a click listener to the two title icons. unbind
 * later reverses this: it nulls the activity's fields, detaches those listeners and then hands
 * over to the base class. The activity reference and the two clickable views stay in this object's
 * fields until unbind runs.
 */
package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

/**
 * Binds the home screen's title bar, tab bar and fragment container. Clicks on the left and
 * right title icons go to onViewClick.
 */
public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and nulled by the first unbind; a null value here is how a second
     * unbind call is detected.
     */
    private HomeActivity target;
    /**
     * The two clickable views are kept here only so unbind can remove their listeners; the
     * matching fields on the activity are cleared separately.
     */
    private View ivTitleLeftView;
    private View ivTitleRightView;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        // Searches the whole window's decor view, so the activity's content view must already be
        // set, or the required lookups below find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        // The base constructor runs first, so the loading views and the optional back listener are
        // bound before this class binds its own views.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the layout has no iv_title_left, and
        // castView throws when that view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'ivTitleLeft' and method 'onViewClick'");
        target.ivTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        ivTitleLeftView = view;
        // Every clickable view sends its click to onViewClick, which tells them apart by view
        // id. The debouncing listener drops a second tap that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // These two title texts are required but get no listener; only the icons on either side
        // are clickable.
        target.tvTitleMiddle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tvTitleMiddle'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClick'");
        target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        ivTitleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The content container and every tab view below are required, so a layout that lacks any
        // one of these ids fails here when the binding is created.
        target.flHomeContent = Utils.findRequiredViewAsType(source, R.id.fl_home_content, "field 'flHomeContent'", FrameLayout.class);
        target.rbHome1 = Utils.findRequiredViewAsType(source, R.id.rb_home_1, "field 'rbHome1'", RadioButton.class);
        target.rbHome2 = Utils.findRequiredViewAsType(source, R.id.rb_home_2, "field 'rbHome2'", RadioButton.class);
        target.rbHome3 = Utils.findRequiredViewAsType(source, R.id.rb_home_3, "field 'rbHome3'", RadioButton.class);
        target.rbHome4 = Utils.findRequiredViewAsType(source, R.id.rb_home_4, "field 'rbHome4'", RadioButton.class);
        target.rgHome = Utils.findRequiredViewAsType(source, R.id.rg_home, "field 'rgHome'", RadioGroup.class);
        target.rbHome5 = Utils.findRequiredViewAsType(source, R.id.rb_home5, "field 'rbHome5'", RadioButton.class);
    }

    /**
     * unbind may run only once; a second call throws. It clears this class's fields and listeners
     * before the base class clears its own.
     */
    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTitleLeft = null;
        target.tvTitleMiddle = null;
        target.tvTitleRight = null;
        target.ivTitleRight = null;
        target.flHomeContent = null;
        target.rbHome1 = null;
        target.rbHome2 = null;
        target.rbHome3 = null;
        target.rbHome4 = null;
        target.rgHome = null;
        target.rbHome5 = null;

        // Each listener is removed before the view reference is dropped, so the views no longer
        // hold a listener that points back at the activity.
        ivTitleLeftView.setOnClickListener(null);
        ivTitleLeftView = null;
        ivTitleRightView.setOnClickListener(null);
        ivTitleRightView = null;

        // The base class unbinds last, after this class has cleared the fields it set.
        super.unbind();
    }
}
