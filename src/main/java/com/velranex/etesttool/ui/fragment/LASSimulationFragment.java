/*
 * Lists papers for the user's city, with the type taken from HomeActivity, and opens one when it
 * is tapped. A guest tapping a paper that is not free gets a login prompt; any other tap passes
 * the paper to DownLoadUtils. The URL and MD5 replies that DownLoadUtils requests come back
 * through this fragment's onNetSuccess, which sends them on to it by action name. The speed from
 * the radio group is read only when the MD5 reply arrives, so the value at that moment is the one
 * used.
 */
package com.velranex.etesttool.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velranex.etesttool.R;
import com.velranex.etesttool.adapter.SimulationAdapter;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.ExamListResponse;
import com.velranex.etesttool.http.reponse.GetExamUrlResponse;
import com.velranex.etesttool.http.reponse.GetMD5Response;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.ui.activity.BaseActivity;
import com.velranex.etesttool.ui.activity.HomeActivity;
import com.velranex.etesttool.ui.activity.LoginActivity;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.ui.dialog.CommonDialog;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 听说模拟的试卷列表（type 为 "0"），也用作某个专项题型的试卷列表（type 为题型编号）。
 * 点击试卷后由 DownLoadUtils 下载、校验并进入试卷，它的请求结果也回到这里。
 */
public class LASSimulationFragment extends BaseFragment {

    RadioGroup rgSimulationSpeed;
    RecyclerView rlvSimulation;
    private SimulationAdapter adapter;
    private DownLoadUtils downLoadUtils;
    /**
     * Default "0"; onCreateView replaces it with the host's type.
     */
    private String type = "0";
    /**
     * Middle until the user picks another speed; it stays the same between papers.
     */
    private int speed = TestExamActivity.EXAM_SPEED_MIDDLE;
    /**
     * Created on the first blocked tap and reused after that, so repeated taps never stack
     * dialogs.
     */
    private Dialog loginDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_las_simulation, container, false);
        // The host must be HomeActivity; any other host makes this cast throw.
        type = ((HomeActivity) getActivity()).getType();
        downLoadUtils = new DownLoadUtils(getActivity(), listener);

        rgSimulationSpeed = (RadioGroup) view.findViewById(R.id.rg_simulation_speed);
        rgSimulationSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any other id leaves the speed unchanged.
                switch (checkedId) {
                    case R.id.rb_simulation_speed_low:
                        speed = TestExamActivity.EXAM_SPEED_LOW;
                        break;
                    case R.id.rb_simulation_speed_middle:
                        speed = TestExamActivity.EXAM_SPEED_MIDDLE;
                        break;
                    case R.id.rb_simulation_speed_high:
                        speed = TestExamActivity.EXAM_SPEED_HIGH;
                        break;
                }
            }
        });

        rlvSimulation = (RecyclerView) view.findViewById(R.id.rlv_simulation);
        rlvSimulation.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SimulationAdapter(R.layout.item_simulation, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the tapped paper from the adapter's current data by its position.
                onClickExam((Exam) adapter.getData().get(position));
            }
        });
        rlvSimulation.setAdapter(adapter);
        View emptyView = inflater.inflate(R.layout.layout_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(true);

        getExamList();
        return view;
    }

    /**
     * 获取试卷列表：type 为 "0" 是模拟试卷，否则是该题型的专项试卷
     */
    private void getExamList() {
        List<String> body = new LinkedList<>();
        body.add(UserSharedPreferencesUtils.getUserId());
        // Body order is user id, city id, then type.
        body.add(UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID));
        body.add(type);
        requestGetData(HttpConstants.ACTION_GET_EXAM_LIST, body, ExamListResponse.class, "加载中...");
    }

    private void onClickExam(Exam exam) {
        // 游客只能做免费试卷，其他试卷提示去登录
        if (UserSharedPreferencesUtils.isYouke() && !"1".equals(exam.isFree)) {
            if (loginDialog == null) {
                // The listeners read loginDialog, which is set as soon as show returns, so it is
                // not null when a button is tapped.
                loginDialog = CommonDialog.show(getActivity(), "该试卷需要登录后才能使用，是否去登录？", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.dismiss();
                    }
                }, "去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.dismiss();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        // Finishing the host after opening login takes the home screen off the
                        // back stack.
                        getActivity().finish();
                    }
                });
            }
            // CommonDialog.show has already shown it the first time, so this only shows it again
            // after it was dismissed.
            if (!loginDialog.isShowing()) {
                loginDialog.show();
            }
            return;
        }
        // 下载过程中的进度由 DownLoadUtils 自己关闭
        isAutoCloseProgress = false;
        // The request replies arrive in onNetSuccess below.
        downLoadUtils.enterOrDownLoadExam(exam);
    }

    @Override
    public void onNetSuccess(String actionName, MResponse response) {
        if (HttpConstants.ACTION_GET_EXAM_LIST.equals(actionName)) {
            if (response != null && "0".equals(((ExamListResponse) response).status)) {
                adapter.setNewData(((ExamListResponse) response).examList);
            } else {
                ToastUtils.show(getActivity(), "获取试卷列表失败，请稍后重试");
            }
        } else if (HttpConstants.ACTION_GET_EXAM_URL.equals(actionName)) {
            // The URL reply goes straight back to DownLoadUtils so it can go on with the download
            // it started.
            downLoadUtils.onExamUrl((GetExamUrlResponse) response);
        } else if (HttpConstants.ACTION_GET_EXAM_MD5.equals(actionName)) {
            // A null MD5 reply is handled as a network error, so the download progress is closed
            // and a toast appears.
            if (response == null) {
                onNetError(actionName, null, "");
                return;
            }
            // The last argument is "0" for mock papers; otherwise it is the type plus "#", so type
            // "5" gives "5#".
            downLoadUtils.checkMd5((GetMD5Response) response, downLoadUtils.onClickExam, speed, "0".equals(type) ? "0" : type + "#");
        }
    }

    @Override
    public void onNetError(String actionName, Throwable ex, String statusCode) {
        ((BaseActivity) getActivity()).dimissProgress();
        // The progress is closed here because onClickExam turned off its automatic closing before
        // the download.
        ToastUtils.show(getActivity(), "网络异常，请稍后重试");
    }
}
