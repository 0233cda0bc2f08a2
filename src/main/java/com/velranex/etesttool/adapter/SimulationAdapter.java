/*
 * Binds each Exam to a simulation list row with its name. For a user for whom
 * UserSharedPreferencesUtils.isYouke() holds, the row also shows either a free label or a lock
 * icon.
 */
package com.velranex.etesttool.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velranex.etesttool.R;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.List;

public class SimulationAdapter extends BaseQuickAdapter<Exam, BaseViewHolder> {
    public SimulationAdapter(@LayoutRes int layoutResId, @Nullable List<Exam> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Exam item) {
        // Only the exact string "1" counts as free; null or any other value is treated as not
        // free.
        boolean isFree = "1".equals(item.isFree);
        boolean isYouke = UserSharedPreferencesUtils.isYouke();
        holder.setText(R.id.tv_similation_name, item.examName);
        // For a youke user, exactly one of the free label and the lock is shown. For any other
        // user, both stay hidden.
        holder.setGone(R.id.lable_similation_free, isYouke && isFree);
        holder.setGone(R.id.iv_similation_lock, isYouke && !isFree);
    }
}
