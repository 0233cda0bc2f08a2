/*
 * Shows the summary of one exam and lets the user start it in practice mode or in mock-exam mode.
 * The exam, speed and special type are read from the launching intent, and the other methods share
 * them as fields. initWeight sets up the part list, the title and the exam name, and initData
 * requests the exam details. onNetSuccess then fills the part list, the part count, the total
 * score and the latest score. Both buttons pass the same data, plus a mock flag, on to
 * TestPrepareActivity and close this screen. If the intent carried no exam, the list is not set
 * up, no request is sent and the buttons do nothing.
 */
package com.velranex.etesttool.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.adapter.TestInfoAdapter;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.constant.IntentConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.GetExamInfoResponse;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.util.StringUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

public class TestInfoActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_test_info_name)
    TextView tvTestInfoName;
    @BindView(R.id.tv_test_info_score)
    TextView tvTestInfoScore;
    @BindView(R.id.tv_test_info_groups)
    TextView tvTestInfoGroups;
    @BindView(R.id.tv_test_info_total_points)
    TextView tvTestInfoTotalPoints;
    @BindView(R.id.btn_test_info_practice)
    Button btnTestInfoPractice;
    @BindView(R.id.btn_test_info_mock)
    Button btnTestInfoMock;
    @BindView(R.id.rlv_test_info)
    RecyclerView rlvTestInfo;
    /**
     * When this is null, none of the setup, the request or the button actions runs.
     */
    private Exam exam;
    private TestInfoAdapter adapter;
    /**
     * Defaults to TestExamActivity.EXAM_SPEED_MIDDLE when the intent has no value, and is passed
     * on to the next screen unchanged.
     */
    private int speed;
    /**
     * May be null; it chooses the title text and is forwarded to the next screen as is.
     */
    private String specialType;

    @OnClick({R.id.btn_test_info_practice, R.id.btn_test_info_mock})
    public void onViewClicked(View view) {
        // The two modes differ only in the mock flag given to prepareExam.
        switch (view.getId()) {
            case R.id.btn_test_info_practice://练习模式
                prepareExam(false);
                break;
            case R.id.btn_test_info_mock://模拟考试
                prepareExam(true);
                break;
        }
    }

    // 准备考试
    private void prepareExam(boolean isMock) {
        if (exam != null) {
            Intent intent = new Intent(this, TestPrepareActivity.class);
            intent.putExtra(IntentConstants.INTENT_EXAM, exam);
            intent.putExtra(IntentConstants.INTENT_EXAM_SPEED, speed);
            intent.putExtra(IntentConstants.INTENT_SPECIAL_TYPE, specialType);
            intent.putExtra(IntentConstants.INTENT_EXAM_IS_MOCK, isMock);
            startActivity(intent);
            // The screen closes after it starts TestPrepareActivity.
            finish();
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_test_info);
    }

    @Override
    public void initBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            exam = (Exam) intent.getSerializableExtra(IntentConstants.INTENT_EXAM);
            speed = intent.getIntExtra(IntentConstants.INTENT_EXAM_SPEED, TestExamActivity.EXAM_SPEED_MIDDLE);
            specialType = intent.getStringExtra(IntentConstants.INTENT_SPECIAL_TYPE);
        }
    }

    @Override
    public void initWeight() {
        if (exam != null) {
            rlvTestInfo = (RecyclerView) findViewById(R.id.rlv_test_info);
            // 创建适配器
            adapter = new TestInfoAdapter(R.layout.layout_item_test_info, null);
            rlvTestInfo.setAdapter(adapter);
            // 设置布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rlvTestInfo.setLayoutManager(layoutManager);

            // 设置标题
            String title = getTitleBySpecialType(specialType);
            tvTitleMiddle.setText(title);
            // 设置考试名称
            if (exam.examName.contains("（")) {
                String examName = exam.examName.replace("（", "\r\n(");
                tvTestInfoName.setText(examName);
            } else {
                tvTestInfoName.setText(exam.examName);
            }
        }
    }

    // 根据不同的地区设置不同的标题
    public static String getTitleBySpecialType(String specialType) {
        String title = "听说模拟";
        String cityId = UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID);
        // The "754" and "768" branches map the same types to the same titles.
        if ("754".equals(cityId)) {
            if ("5".equals(specialType)) {
                title = "模仿朗读";
            } else if ("6".equals(specialType)) {
                title = "信息获取";
            } else if ("76".equals(specialType)) {
                title = "信息转述及询问";
            } else {
                // This else branch sets the default again; branches without an else keep the
                // default set at the top.
                title = "听说模拟";
            }
        }
        else if ("768".equals(cityId)) {
            if ("5".equals(specialType)) {
                title = "模仿朗读";
            } else if ("6".equals(specialType)) {
                title = "信息获取";
            } else if ("76".equals(specialType)) {
                title = "信息转述及询问";
            } else {
                title = "听说模拟";
            }
        }
        else if ("400".equals(cityId)) {
            if ("1".equals(specialType)) {
                title = "听后选择";
            } else if ("5".equals(specialType)) {
                title = "朗读短文";
            } else if ("6".equals(specialType)) {
                title = "听后回答";
            } else if ("7".equals(specialType)) {
                title = "听后记录并转述";
            }
        }
        else if ("692".equals(cityId)) {
            if ("1".equals(specialType)) {
                title = "听后选择";
            } else if ("7".equals(specialType)) {
                title = "听后记录并转述";
            } else if ("50".equals(specialType)) {
                title = "听后复述";
            } else if ("51".equals(specialType)) {
                title = "听后朗读";
            }
        }
        else if ("401".equals(cityId)) {
            if ("5".equals(specialType)) {
                title = "朗读短文";
            } else if ("6".equals(specialType)) {
                title = "情景问答";
            } else if ("7".equals(specialType)) {
                title = "话题简述";
            } else if ("11".equals(specialType)) {
                title = "听对话回答问题";
            } else if ("12".equals(specialType)) {
                title = "听对话和短文答题";
            } else if ("1".equals(specialType)) {
                title = "听力专项";
            }
        }
        else if ("687".equals(cityId)) {
            if ("1".equals(specialType)) {
                title = "选择题";
            } else if ("5".equals(specialType)) {
                title = "跟读题";
            } else if ("6".equals(specialType)) {
                title = "情景问答";
            } else if ("7".equals(specialType)) {
                title = "话题简述";
            }
        }
        else if ("688".equals(cityId)) {
            if ("1".equals(specialType)) {
                title = "听短对话回答问题";
            } else if ("5".equals(specialType)) {
                title = "朗读短文";
            } else if ("6".equals(specialType)) {
                title = "情景问答";
            } else if ("7".equals(specialType)) {
                title = "话题简述";
            }
        }
        else if ("695".equals(cityId)) {
            if ("5".equals(specialType)) {
                title = "短文朗读";
            } else if ("6".equals(specialType)) {
                title = "情景反应";
            } else if ("7".equals(specialType)) {
                title = "篇章复述";
            }
        }
        else if ("639".equals(cityId)) {
            if ("1".equals(specialType)) {
                title = "听力";
            } else if ("5".equals(specialType)) {
                title = "朗读短文";
            } else if ("6".equals(specialType)) {
                title = "情景回答";
            } else if ("7".equals(specialType)) {
                title = "话题简述";
            }
        }
        else if ("640".equals(cityId)) {
            if ("5".equals(specialType)) {
                title = "篇章朗读";
            } else if ("6".equals(specialType)) {
                title = "根据情景提示回答问题";
            } else if ("7".equals(specialType)) {
                title = "说话";
            } else if ("10".equals(specialType)) {
                title = "听对话选图片";
            } else if ("11".equals(specialType)) {
                title = "听较长对话选择答案";
            } else if ("12".equals(specialType)) {
                title = "听独白完成信息记录表";
            }
        }
        return title;
    }

    @Override
    public void initData() {
        getTestInfo();
    }

    private void getTestInfo() {
        if (exam != null) {
            // The server reads these values by position: user id first, then exam id, then city
            // id. Keep this order.
            List<String> body = new LinkedList<String>();
            // 用户ID
            body.add(UserSharedPreferencesUtils.getUserId());
            // 考试ID
            body.add(exam.examId);
            // 城市ID
            body.add(HttpConstants.getCityId(this));

            // This is the only request sent from this class, so onNetSuccess casts every response
            // it receives to GetExamInfoResponse.
            requestGetData(HttpConstants.ACTION_GET_EXAM_INFO, body, GetExamInfoResponse.class, "加载中...");
        }
    }

    @Override
    public void onNetSuccess(String method, MResponse mResponse) {
        // A null response, or any status other than "0", goes to onNetError with an empty result.
        if (mResponse != null) {
            GetExamInfoResponse response = (GetExamInfoResponse) mResponse;
            if ("0".equals(response.status)) {
                // A success that has an empty or null part list returns without updating any view,
                // so the labels keep the text from the layout.
                if (response.specialList != null && response.specialList.size() > 0) {
                    adapter.replaceData(response.specialList);
                    tvTestInfoGroups.setText("共" + response.specialList.size() + "个部分");
                    // 计算满分
                    String totalScore = getTotalScore(response.specialList);
                    tvTestInfoTotalPoints.setText("共" + totalScore + "分");
                    if (TextUtils.isEmpty(response.lastScore)) {
                        tvTestInfoScore.setText("最近成绩：暂未练习");
                    } else {
                        // Shows the latest score rounded to one decimal place; if rounding throws,
                        // the "not practised yet" text is shown instead.
                        try {
                            tvTestInfoScore.setText("最近成绩：" + StringUtils.round(response.lastScore, 1) + "分");
                        } catch (Exception e) {
                            tvTestInfoScore.setText("最近成绩：暂未练习");
                        }
                    }
                }
                return;
            }
        }
        onNetError(method, null, "");
    }

    /**
     * Parses each part's score as a float and adds it to the total, so parts scored "30" and
     * "20.5" give "50.5", and whole totals print with ".0", such as "50.0". Nothing here catches a
     * null or non-numeric score, so the exception leaves this method and onNetSuccess.
     */
    private String getTotalScore(List<GetExamInfoResponse.PartListBean> specialList) {
        Float scoe = 0f;
        for (int i = 0; i < specialList.size(); i++) {
            GetExamInfoResponse.PartListBean partListBean = specialList.get(i);
            scoe += Float.parseFloat(partListBean.score);
        }
        return scoe + "";
    }

    @Override
    public void onNetError(String method, Throwable ex, String result) {
        // The score text is reset only when checkNetWork returns true; otherwise this method
        // leaves every view unchanged.
        if (checkNetWork()) {
            tvTestInfoScore.setText("最近成绩：暂未练习");
        }
    }
}
