/*
 * Binds the four TextViews of a MyHomeworkAdapter.ViewHolder from a row view by id and clears them
 * again in unbind. The constructor runs when ViewHolder calls ButterKnife.bind.
 */
package com.velranex.etesttool.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velranex.etesttool.R;

public class MyHomeworkAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MyHomeworkAdapter.ViewHolder target;

    @UiThread
    public MyHomeworkAdapter$ViewHolder_ViewBinding(MyHomeworkAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or not a TextView, naming the field in
        // its message.
        target.startTimeTView = Utils.findRequiredViewAsType(source, R.id.startTime_tView, "field 'startTimeTView'", TextView.class);
        target.stopTimeTView = Utils.findRequiredViewAsType(source, R.id.stopTime_tView, "field 'stopTimeTView'", TextView.class);
        target.homeworkTypeTView = Utils.findRequiredViewAsType(source, R.id.homeworkType_tView, "field 'homeworkTypeTView'", TextView.class);
        target.homeworkStatusTView = Utils.findRequiredViewAsType(source, R.id.homeworkStatus_tView, "field 'homeworkStatusTView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyHomeworkAdapter.ViewHolder target = this.target;
        // A second unbind throws, since target is cleared to null before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startTimeTView = null;
        target.stopTimeTView = null;
        target.homeworkTypeTView = null;
        target.homeworkStatusTView = null;
    }
}
