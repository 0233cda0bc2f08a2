/*
 * Fills a row for each ScoreRecord, using the layout id given to the constructor, with exam name,
 * start time, mode label, and score over total score.
 */
package com.velranex.etesttool.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velranex.etesttool.R;
import com.velranex.etesttool.model.ScoreRecord;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<ScoreRecord, BaseViewHolder> {
    public RecordAdapter(@LayoutRes int layoutResId, @Nullable List<ScoreRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreRecord item) {

        helper.setText(R.id.tv_record_name, item.examName);
        helper.setText(R.id.tv_record_time, item.startTime);
        // Only the string "0" shows the practice mode label; any other value, including null,
        // shows the mock exam label.
        helper.setText(R.id.tv_record_type, "0".equals(item.isMock) ? "练习模式" : "模拟考试");
        // String concatenation, e.g. score 80 and totalScore 100 give "80/100".
        helper.setText(R.id.tv_record_score, item.score + "/" + item.totalScore);

        // Taps on the upload button are passed to the adapter's child-click listener with the row
        // position.
        helper.addOnClickListener(R.id.btn_record_upload);
    }
}
