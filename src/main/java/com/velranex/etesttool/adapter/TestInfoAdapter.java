/*
 * Binds each exam part from the exam-info response to a row, showing the part's name and its total
 * score. It also logs both values at error level on each bind.
 */
package com.velranex.etesttool.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velranex.etesttool.R;
import com.velranex.etesttool.http.reponse.GetExamInfoResponse;

import java.util.List;

public class TestInfoAdapter extends BaseQuickAdapter<GetExamInfoResponse.PartListBean, BaseViewHolder> {

    public TestInfoAdapter(@LayoutRes int layoutResId, @Nullable List<GetExamInfoResponse.PartListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetExamInfoResponse.PartListBean item) {
        Log.e("WXT", "类名===TestInfoAdapter===方法名===convert: " + item.partName);
        Log.e("WXT", "类名===TestInfoAdapter===方法名===convert: " + item.score);
        helper.setText(R.id.tv_test_info_group, item.partName);
        // The score is wrapped in a fixed label; for example, a score of 30 is shown as "共30分".
        helper.setText(R.id.tv_test_info_point, "共" + item.score + "分");
    }
}
