/*
 * Hosts the main tabbed screen. A radio group picks which fragment fills the content frame, and
 * each fragment is looked up by its tag before a new one is created, so an instance restored by
 * the fragment manager is reused. A tab change hides the tab fragments, removes the list and
 * homework fragments, shows or adds the chosen one, and asks the server for a token. onNetSuccess
 * compares that token with the stored login token and sends the user back to login on a mismatch.
 * A "111" string passed to process swaps the special tab for a list chosen by type, and the left
 * title icon swaps it back.
 */
package com.velranex.etesttool.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.GetTokenResonponse;
import com.velranex.etesttool.ui.dialog.CommonDialog;
import com.velranex.etesttool.ui.fragment.BaseFragment;
import com.velranex.etesttool.ui.fragment.ExamRecordsFragment;
import com.velranex.etesttool.ui.fragment.LASSimulationFragment;
import com.velranex.etesttool.ui.fragment.LASSpecialFragment;
import com.velranex.etesttool.ui.fragment.MyHomeworkFragment;
import com.velranex.etesttool.ui.fragment.MyInfoFragment;
import com.velranex.etesttool.util.LoginSharedPreferencesUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Registered as the radio group's listener in initWeight. Through process it also receives strings
 * sent by fragments.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, BaseFragment.FragmentInteraction {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.fl_home_content)
    FrameLayout flHomeContent;
    @BindView(R.id.rb_home_1)
    RadioButton rbHome1;
    @BindView(R.id.rb_home_2)
    RadioButton rbHome2;
    @BindView(R.id.rb_home_3)
    RadioButton rbHome3;
    @BindView(R.id.rb_home_4)
    RadioButton rbHome4;
    @BindView(R.id.rg_home)
    RadioGroup rgHome;
    @BindView(R.id.rb_home5)
    RadioButton rbHome5;
    /**
     * Tab fragments are cached here but fetched again by tag on each switch. A null or not-added
     * entry is skipped when hiding.
     */
    private BaseFragment specialFragment;
    private BaseFragment simulationFragment;
    private BaseFragment recordsFragment;
    private BaseFragment infoFragment;
    private BaseFragment homeWorkFragment;
    private Dialog quitDialog;
    private Dialog tokenDialog;
    private FragmentManager fm;
    /**
     * Holds the list opened by changetoSpecilaExamList. A fresh instance is built on every call,
     * and it is removed, not hidden, when a tab is picked or the left icon is tapped.
     */
    private BaseFragment specialListFragment;
    /**
     * Category code parsed in process and exposed by getType. It starts at "0" and is reset to "0"
     * whenever the second tab is selected.
     */
    private String type = "0";
    private Dialog helpDialog;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initWeight() {
        // The back arrow stays hidden until changetoSpecilaExamList opens a list over the special
        // fragment.
        ivTitleLeft.setVisibility(View.GONE);
        rgHome.setOnCheckedChangeListener(this);
        // When isYouke is true, the fifth button is hidden and the weight sum drops to 4, so the
        // remaining four buttons still fill the bar.
        if (UserSharedPreferencesUtils.isYouke()) {
            rgHome.setWeightSum(4);
            rbHome5.setVisibility(View.GONE);
        } else {
            rgHome.setWeightSum(5);
            rbHome5.setVisibility(View.VISIBLE);
        }
        // fm is first set here, and onCheckedChanged, changetoSpecilaExamList and onViewClick all
        // use it, so this must run before any of them.
        fm = getSupportFragmentManager();
        // The fragment manager may already hold this tag, for example after the activity is
        // recreated, so the existing fragment is reused instead of adding a second copy.
        specialFragment = (BaseFragment) fm.findFragmentByTag("specialFragment");
        if (specialFragment == null) {
            specialFragment = new LASSpecialFragment();
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (specialFragment.isAdded())
            fragmentTransaction.show(specialFragment);
        else {
            fragmentTransaction.add(R.id.fl_home_content, specialFragment, "specialFragment");
        }
        fragmentTransaction.commit();
        tvTitleMiddle.setText("听说专项");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onNetSuccess(String tag, MResponse bean) {
        // Only token replies are handled; any other tag reaching here is ignored.
        if (HttpConstants.ACTION_GET_TOKEN.equals(tag)) {
            if (bean != null) {
                GetTokenResonponse model = (GetTokenResonponse) bean;
                // The conflict dialog appears only when the server reports result "0", the trimmed
                // stored token differs from the returned one, and isYouke is false.
                if (model.result.equals("0") && !LoginSharedPreferencesUtils.getLoginToken().trim().equals(model.token) && !UserSharedPreferencesUtils.isYouke()) {
                    // The dialog is built once and reused, and the isShowing check stops it from
                    // being shown again while token replies keep arriving from later tab switches.
                    if (tokenDialog == null) {
                        tokenDialog = CommonDialog.show(HomeActivity.this, getResources().getString(R.string.connect_conflict), "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tokenDialog.dismiss();
                                // Confirming opens LoginActivity and finishes this screen, so the
                                // user is not left here with the mismatched token.
                                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                                finish();
                            }
                        });
                    }
                    if (!tokenDialog.isShowing())
                        tokenDialog.show();
                }
            }
        }


    }

    @Override
    public void onNetError(String tag, Throwable ex, String msg) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // One transaction gathers every hide, removal and the final show or add, and it is
        // committed once at the end.
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (specialFragment != null && specialFragment.isAdded()) {
            fragmentTransaction.hide(specialFragment);
        }
        if (simulationFragment != null && simulationFragment.isAdded()) {
            fragmentTransaction.hide(simulationFragment);
        }

        if (recordsFragment != null && recordsFragment.isAdded()) {
            fragmentTransaction.hide(recordsFragment);
        }

        if (infoFragment != null && infoFragment.isAdded()) {
            fragmentTransaction.hide(infoFragment);
        }
        // The list and homework fragments are removed rather than hidden, so they leave the frame
        // instead of staying in it invisibly.
        if (specialListFragment != null && specialListFragment.isAdded()) {
            fragmentTransaction.remove(specialListFragment);
        }
        if (homeWorkFragment != null && homeWorkFragment.isAdded()) {
            fragmentTransaction.remove(homeWorkFragment);
        }
        // Each branch repeats one pattern: look up by tag, create if missing, show if added or
        // else add under that tag, set the title and icons, then request the token again.
        switch (checkedId) {
            case R.id.rb_home_1:
                specialFragment = (BaseFragment) fm.findFragmentByTag("specialFragment");
                if (specialFragment == null) {
                    specialFragment = new LASSpecialFragment();
                }
                if (specialFragment.isAdded())
                    fragmentTransaction.show(specialFragment);
                else
                    fragmentTransaction.add(R.id.fl_home_content, specialFragment, "specialFragment");
                tvTitleMiddle.setText("听说专项");
                ivTitleRight.setVisibility(View.GONE);
                ivTitleLeft.setVisibility(View.GONE);
                getToken();
                break;
            case R.id.rb_home_2:
                // Choosing the second tab drops any category that process stored in type.
                type = "0";
                simulationFragment = (BaseFragment) fm.findFragmentByTag("simulationFragment");
                if (simulationFragment == null) {
                    simulationFragment = new LASSimulationFragment();
                }
                if (simulationFragment.isAdded())
                    fragmentTransaction.show(simulationFragment);
                else
                    fragmentTransaction.add(R.id.fl_home_content, simulationFragment, "simulationFragment");
                tvTitleMiddle.setText("听说模拟");
                ivTitleRight.setVisibility(View.GONE);
                ivTitleLeft.setVisibility(View.GONE);
                getToken();
                break;
            case R.id.rb_home_3:
                recordsFragment = (BaseFragment) fm.findFragmentByTag("recordsFragment");
                if (recordsFragment == null) {
                    recordsFragment = new ExamRecordsFragment();
                }
                if (recordsFragment.isAdded()) {
                    fragmentTransaction.show(recordsFragment);
                } else {
                    fragmentTransaction.add(R.id.fl_home_content, recordsFragment, "recordsFragment");
                }
                tvTitleMiddle.setText("考试记录");
                ivTitleRight.setVisibility(View.GONE);
                ivTitleLeft.setVisibility(View.GONE);
                getToken();
                break;
            case R.id.rb_home5:
                // The tag here is "homewordFragment". The lookup and the add must use the same
                // spelling, or every switch would add a new instance.
                homeWorkFragment = (BaseFragment) fm.findFragmentByTag("homewordFragment");
                if (homeWorkFragment == null) {
                    homeWorkFragment = new MyHomeworkFragment();
                }
                if (homeWorkFragment.isAdded()) {
                    fragmentTransaction.show(homeWorkFragment);
                } else {
                    fragmentTransaction.add(R.id.fl_home_content, homeWorkFragment, "homewordFragment");
                }
                tvTitleMiddle.setText("我的作业");
                ivTitleRight.setVisibility(View.GONE);
                ivTitleLeft.setVisibility(View.GONE);
                getToken();
                break;
            case R.id.rb_home_4:
                infoFragment = (BaseFragment) fm.findFragmentByTag("infoFragment");
                if (infoFragment == null) {
                    infoFragment = new MyInfoFragment();
                }
                if (infoFragment.isAdded())
                    fragmentTransaction.show(infoFragment);
                else
                    fragmentTransaction.add(R.id.fl_home_content, infoFragment, "infoFragment");
                tvTitleMiddle.setText("个人中心");
                // Only the rb_home_4 tab shows the right icon, which opens the help dialog in
                // onViewClick.
                ivTitleRight.setVisibility(View.VISIBLE);
                ivTitleLeft.setVisibility(View.GONE);
                getToken();
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. The cost is that this change can be missing when that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * Sends the stored user id as the only parameter. The reply comes back to onNetSuccess under
     * ACTION_GET_TOKEN.
     */
    private void getToken() {
        List<String> data = new LinkedList<>();
        data.add(UserSharedPreferencesUtils.getUserId());
        requestGetData(HttpConstants.ACTION_GET_TOKEN, data, GetTokenResonponse.class);
    }
    @Override
    protected void back() {
        // The quit dialog is created on the first back press and reused afterwards. Cancel only
        // dismisses it; confirm dismisses it and finishes the activity.
        if (quitDialog == null) {
            quitDialog = CommonDialog.show(this, "您确定要退出应用吗", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            }, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    finish();
                }
            });
        }
        if (!quitDialog.isShowing())
            quitDialog.show();
    }

    @Override
    public void process(String data) {
        Log.e("WXT", "类名===HomeActivity===方法名===process: ==" + data);
        // Only non-empty strings containing "111" act, and the text before the first "#" becomes
        // type. For example, "3#111" sets type to "3", while "1112" has no "#" and sets type to
        // the whole string.
        if (!TextUtils.isEmpty(data) && data.contains("111")) {
            type = data.split("#")[0];
            changetoSpecilaExamList();
        }

    }

    private void changetoSpecilaExamList() {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The back arrow is shown only if the special fragment was added and is now being hidden.
        if (specialFragment != null && specialFragment.isAdded()) {
            fragmentTransaction.hide(specialFragment);
            ivTitleLeft.setVisibility(View.VISIBLE);
        }
        // The previous list is removed before a new LASSimulationFragment is added, so repeated
        // calls do not stack lists in the frame.
        if (specialListFragment != null && specialListFragment.isAdded()) {
            fragmentTransaction.remove(specialListFragment);
        }
        specialListFragment = new LASSimulationFragment();
        fragmentTransaction.add(R.id.fl_home_content, specialListFragment, "specialListFragment");
        // The title comes from the type that process just set.
        String title = TestInfoActivity.getTitleBySpecialType(type);
        tvTitleMiddle.setText(title);
        fragmentTransaction.commit();
    }

    public String getType() {
        return type;
    }

    @OnClick({R.id.iv_title_left,R.id.iv_title_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // The left icon leaves the list: it removes the list and brings back the special
                // fragment. If that fragment was already added, it also calls getSpecialList on it
                // to reload its data.
                if (specialListFragment != null && specialListFragment.isAdded()) {
                    fragmentTransaction.remove(specialListFragment);
                }
                specialFragment = (BaseFragment) fm.findFragmentByTag("specialFragment");
                if (specialFragment == null) {
                    specialFragment = new LASSpecialFragment();
                }
                if (specialFragment.isAdded()) {
                    fragmentTransaction.show(specialFragment);
                    ((LASSpecialFragment) specialFragment).getSpecialList();
                } else
                    fragmentTransaction.add(R.id.fl_home_content, specialFragment, "specialFragment");
                tvTitleMiddle.setText("听说专项");
                ivTitleRight.setVisibility(View.GONE);
                ivTitleLeft.setVisibility(View.GONE);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.iv_title_right:
                if (helpDialog == null) {
                    // The help dialog is built once from the shared dialog layout, with only the
                    // confirm button left visible. Later taps reuse it.
                    View centerView = View.inflate(this,R.layout.dialog_common,null);
                    ((TextView) centerView.findViewById(R.id.tv_dialog_title)).setText("口语e考通功能说明");
                    String message = "1口语e考通可进行专项训练和听说模拟。\n" +
                            "2口语e考通分为练习模式和考试模式。\n" +
                            "3口语e考通可选择适合自己的语速进行训练。\n" +
                            "4口语e考通可对学生口语进行打分评估。\n" +
                            "5练习过后可查看自己的练习成绩找出不足并进行针对训练。";
                    ((TextView) centerView.findViewById(R.id.tv_dialog_message)).setText(message);
                    ((TextView) centerView.findViewById(R.id.tv_dialog_message)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    centerView.findViewById(R.id.tv_dialog_cancel).setVisibility(View.GONE);
                    centerView.findViewById(R.id.tv_dialog_middle).setVisibility(View.GONE);
                    centerView.findViewById(R.id.divider_dialog_bottom_left).setVisibility(View.GONE);
                    centerView.findViewById(R.id.divider_dialog_bottom_right).setVisibility(View.GONE);
                    centerView.findViewById(R.id.tv_dialog_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helpDialog.dismiss();
                        }
                    });
                    // The dialog is sized at 4/5 of the first screen-size value and half of the
                    // second; with 1080 and 1920 that gives 864 by 960. Multiplying before
                    // dividing stops 4/5 from truncating to 0 in integer math.
                    helpDialog = CommonDialog.show(this,getScreenSize()[0] * 4 / 5, getScreenSize()[1] / 2, centerView);
                }
                if (!helpDialog.isShowing()) helpDialog.show();
                break;
        }
    }
}
