/*
 * Shows the student's class homework list, or a join-class panel when no class id is stored.
 * onCreateView finds the views, sets up the adapter and a DownLoadUtils for the host activity,
 * then calls showHomework, which either shows the join panel or requests the list. Network replies
 * come back through onNetSuccess and are told apart by action name: the homework list fills the
 * adapter, while exam-URL and MD5 replies go to DownLoadUtils, whose flow starts when an
 * unfinished item is tapped. Coming back from JoinClassActivity with the completion result reruns
 * showHomework, so the list appears without reopening the page.
 */
package com.velranex.etesttool.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.adapter.MyHomeworkAdapter;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.GetExamUrlResponse;
import com.velranex.etesttool.http.reponse.GetMD5Response;
import com.velranex.etesttool.http.reponse.HomeworkListResponse;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.model.MyHomeworkBean;
import com.velranex.etesttool.ui.activity.BaseActivity;
import com.velranex.etesttool.ui.activity.JoinClassActivity;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 我的作业：没有班级时提示加入班级，有班级时显示班级作业，点击未完成的作业像试卷一样下载进入。
 */
public class MyHomeworkFragment extends BaseFragment {

    /**
     * showHomework shows either the join panel or the list. tvHomeworkEmpty only becomes the
     * list's empty view once a class exists.
     */
    LinearLayout llHomeworkJoin;
    Button btnHomeworkJoin;
    ListView lvHomework;
    TextView tvHomeworkEmpty;
    private MyHomeworkAdapter adapter;
    /**
     * Created in onCreateView. It starts the download-or-enter flow and receives the exam URL and
     * MD5 replies that onNetSuccess passes on.
     */
    private DownLoadUtils downLoadUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_homework, container, false);
        downLoadUtils = new DownLoadUtils(getActivity(), listener);
        llHomeworkJoin = (LinearLayout) view.findViewById(R.id.ll_homework_join);
        btnHomeworkJoin = (Button) view.findViewById(R.id.btn_homework_join);
        lvHomework = (ListView) view.findViewById(R.id.lv_homework);
        tvHomeworkEmpty = (TextView) view.findViewById(R.id.tv_homework_empty);

        // The result is checked in onActivityResult, which reloads only when the result code is
        // JOIN_CLASS_COMPLETE.
        btnHomeworkJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), JoinClassActivity.class), HttpConstants.JOIN_CLASS);
            }
        });
        adapter = new MyHomeworkAdapter(getActivity());
        lvHomework.setAdapter(adapter);
        lvHomework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyHomeworkBean bean = (MyHomeworkBean) adapter.getItem(position);
                // Only an isDone of exactly "1" is ignored. Any other value, including null,
                // counts as unfinished and starts the download.
                if (!"1".equals(bean.isDone)) {
                    downLoadHomework(bean);
                }
            }
        });
        showHomework();
        return view;
    }

    /**
     * 有班级号时获取作业列表，否则显示加入班级
     */
    private void showHomework() {
        // With an empty or missing class id, only the join panel is shown. The empty-text view is
        // hidden by hand because it is attached to the list only in the other branch.
        if (TextUtils.isEmpty(UserSharedPreferencesUtils.getClassId())) {
            llHomeworkJoin.setVisibility(View.VISIBLE);
            lvHomework.setVisibility(View.GONE);
            tvHomeworkEmpty.setVisibility(View.GONE);
        } else {
            llHomeworkJoin.setVisibility(View.GONE);
            lvHomework.setVisibility(View.VISIBLE);
            // After this call the ListView shows tvHomeworkEmpty by itself while the adapter has
            // no items, so that view's visibility is left to the list.
            lvHomework.setEmptyView(tvHomeworkEmpty);
            getHomeworkList();
        }
    }

    private void getHomeworkList() {
        // The body is positional: user id first, then class id.
        List<String> body = new LinkedList<>();
        body.add(UserSharedPreferencesUtils.getUserId());
        body.add(UserSharedPreferencesUtils.getClassId());
        // The reply arrives in onNetSuccess under ACTION_GET_HOMEWORKS.
        requestGetData(HttpConstants.ACTION_GET_HOMEWORKS, body, HomeworkListResponse.class, "加载中...");
    }

    private void downLoadHomework(MyHomeworkBean bean) {
        // Copies only the id, book, name and homework id from the list bean into a fresh Exam.
        // specilType is fixed to "0" for homework.
        Exam exam = new Exam();
        exam.examId = bean.examId;
        exam.bookId = bean.bookId;
        exam.examName = bean.examName;
        exam.homeWorkId = bean.homeWorkId;
        exam.specilType = "0";
        // 下载过程中的进度由 DownLoadUtils 自己关闭
        isAutoCloseProgress = false;
        downLoadUtils.enterOrDownLoadExam(exam);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 加入班级成功后重新加载
        if (requestCode == HttpConstants.JOIN_CLASS && resultCode == HttpConstants.JOIN_CLASS_COMPLETE) {
            showHomework();
        }
    }

    @Override
    public void onNetSuccess(String actionName, MResponse response) {
        // Actions other than the three checked here are ignored.
        if (HttpConstants.ACTION_GET_HOMEWORKS.equals(actionName)) {
            // A null response or any status other than "0" shows the failure toast and leaves the
            // current list as it was.
            if (response != null && "0".equals(((HomeworkListResponse) response).status)) {
                adapter.setHomeworkBeanList(((HomeworkListResponse) response).homeworkList);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(getActivity(), "获取作业列表失败，请稍后重试");
            }
        } else if (HttpConstants.ACTION_GET_EXAM_URL.equals(actionName)) {
            // The URL reply is passed on as received, with no check here.
            downLoadUtils.onExamUrl((GetExamUrlResponse) response);
        } else if (HttpConstants.ACTION_GET_EXAM_MD5.equals(actionName)) {
            // A null MD5 reply goes through onNetError instead, which dismisses the progress and
            // shows the network toast, so no MD5 check runs.
            if (response == null) {
                onNetError(actionName, null, "");
                return;
            }
            // Checks against the exam kept in downLoadUtils.onClickExam, using the middle speed
            // constant and "0" as the last argument.
            downLoadUtils.checkMd5((GetMD5Response) response, downLoadUtils.onClickExam, TestExamActivity.EXAM_SPEED_MIDDLE, "0");
        }
    }

    @Override
    public void onNetError(String actionName, Throwable ex, String statusCode) {
        ((BaseActivity) getActivity()).dimissProgress();
        ToastUtils.show(getActivity(), "网络异常，请稍后重试");
    }
}
