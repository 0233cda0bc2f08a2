/*
 * Lists the user's exam scores from the server. onCreateView builds the list and its empty view,
 * then requests the records for the stored user id. Replies come back through BaseFragment's
 * onNetSuccess and onNetError, matched by action name. Each successful reply replaces the whole
 * list, and the request runs again whenever the fragment is shown after being hidden.
 */
package com.velranex.etesttool.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.ScoreListResponse;
import com.velranex.etesttool.model.ScoreRecord;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 考试记录：服务器上的成绩列表（试卷名、时间、模式、得分/总分）。
 */
public class ExamRecordsFragment extends BaseFragment {

    RecyclerView rlvExamRecords;
    private BaseQuickAdapter<ScoreRecord, BaseViewHolder> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_records, container, false);
        rlvExamRecords = (RecyclerView) view.findViewById(R.id.rlv_exam_records);
        rlvExamRecords.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data, so the empty view shows until the first reply arrives.
        adapter = new BaseQuickAdapter<ScoreRecord, BaseViewHolder>(R.layout.item_exam_record, null) {
            @Override
            protected void convert(BaseViewHolder helper, ScoreRecord item) {
                helper.setText(R.id.tv_exam_record_name, item.examName);
                helper.setText(R.id.tv_exam_record_time, item.startTime);
                // Only "0" means practice; any other value, null included, shows as mock exam.
                helper.setText(R.id.tv_exam_record_type, "0".equals(item.isMock) ? "练习模式" : "模拟考试");
                // Plain string joining: a score of 85 out of 100 shows as 85/100.
                helper.setText(R.id.tv_exam_record_score, item.score + "/" + item.totalScore);
            }
        };
        rlvExamRecords.setAdapter(adapter);
        View emptyView = inflater.inflate(R.layout.layout_empty, null);
        // Inflated without a parent, so it gets match-parent params here to fill the list area.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(true);
        getScoreList();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切换回本标签时刷新，做完的考试会出现在列表中
        if (!hidden) {
            // Runs only when the fragment becomes visible, not when it is hidden.
            getScoreList();
        }
    }

    private void getScoreList() {
        // The request body is a positional list; here it holds only the user id.
        List<String> body = new LinkedList<>();
        body.add(UserSharedPreferencesUtils.getUserId());
        requestGetData(HttpConstants.ACTION_GET_SCORE_LIST, body, ScoreListResponse.class, "加载中...");
    }

    @Override
    public void onNetSuccess(String actionName, MResponse response) {
        if (HttpConstants.ACTION_GET_SCORE_LIST.equals(actionName)) {
            // Status "0" means success. A null reply or any other status keeps the rows already
            // shown and shows a toast.
            if (response != null && "0".equals(((ScoreListResponse) response).status)) {
                // Replaces the rows instead of adding to them, so repeated refreshes do not
                // duplicate records.
                adapter.setNewData(((ScoreListResponse) response).scoreList);
            } else {
                ToastUtils.show(getActivity(), "获取考试记录失败，请稍后重试");
            }
        }
    }

    @Override
    public void onNetError(String actionName, Throwable ex, String statusCode) {
        // Shown whatever the action is; the score list is the only request this fragment makes.
        ToastUtils.show(getActivity(), "网络异常，请稍后重试");
    }
}
