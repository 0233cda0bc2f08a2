package com.velranex.etesttool.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velranex.etesttool.R;

/**
 * Binds the score record screen's title bar and list. It has no click handlers of its own; the
 * back area is handled by the base binding.
 */
public class ScoreRecodActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ScoreRecodActivity target;

    @UiThread
    public ScoreRecodActivity_ViewBinding(ScoreRecodActivity target) {
        // Roots the lookup at the decor view, so the layout must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScoreRecodActivity_ViewBinding(ScoreRecodActivity target, View source) {
        // Base binding first; it binds the loading views and wires the back area if the layout has
        // one.
        super(target, source);

        this.target = target;

        // All six views are required; a missing id makes binding throw with the given field
        // description.
        target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'ivTitleLeft'", ImageView.class);
        target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        target.tvTitleMiddle = Utils.findRequiredViewAsType(source, R.id.tv_title_middle, "field 'tvTitleMiddle'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rlvScores = Utils.findRequiredViewAsType(source, R.id.rlv_scores, "field 'rlvScores'", RecyclerView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    }

    /**
     * unbind may run only once; a second call throws. It clears this class's fields before the
     * base class clears its own.
     */
    @Override
    public void unbind() {
        ScoreRecodActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // No listeners were set, so unbind only clears fields before handing over to the base
        // class.
        target.ivTitleLeft = null;
        target.ivTitleRight = null;
        target.tvTitleMiddle = null;
        target.rlTitle = null;
        target.rlvScores = null;
        target.tvTitleRight = null;

        super.unbind();
    }
}
