/*
 * Privacy-consent screen shown with BaseActivity's setup hooks. Declining shows a reusable notice
 * dialog and keeps the user on this screen. Agreeing opens the login screen, stores the consent
 * flag and closes this screen. Tapping the policy text opens the policy page in an in-app web
 * screen.
 */
package com.velranex.etesttool.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.IntentConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.ui.dialog.CommonDialog;
import com.velranex.etesttool.util.SettingSharedPreferencesUtils;

public class AgreementActivity extends BaseActivity {
    @BindView(R.id.tv_privacy_content)
    TextView tvPrivacyContent;//第一个tv

    @BindView(R.id.btn_privacy_agree_no)
    Button btnPrivacyAgreeNo;//第一个不同意的按钮

    @BindView(R.id.btn_privacy_agree_yes)
    Button btnPrivacyAgreeYes;//第一个同意的按钮

    @BindView(R.id.ll_agreement_bottom)
    LinearLayout llAgreementBottom;//底部的包围盒

    /**
     * Created on the first decline and reused afterwards, so repeated declines never stack
     * dialogs.
     */
    private Dialog tipDialog;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_agreement);

    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initWeight() {
        // The font tag colours only the policy name; Html.fromHtml turns the markup into a styled
        // Spanned for the TextView.
        String content = "如您同意<font color='#6aaafc'>《示例科技隐私政策》</font>";
        Spanned spanned = Html.fromHtml(content);
        tvPrivacyContent.setText(spanned);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onNetSuccess(String tag, MResponse response) {

    }

    @Override
    public void onNetError(String tag, Throwable ex, String errorMsg) {

    }



    /**
     * ButterKnife wires all three views to this single handler, and the switch dispatches on the
     * clicked view's id.
     */
    @OnClick({R.id.btn_privacy_agree_no, R.id.btn_privacy_agree_yes, R.id.tv_privacy_content})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_privacy_agree_no:
                // The dismiss listener refers to tipDialog itself, which is assigned by the time
                // any click can happen.
                if (tipDialog == null) {
                    tipDialog = CommonDialog.show(this, "您需同意《示例科技隐私政策》才可以使用本软件", "确定", new View.OnClickListener() {
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                }
                // Covers later declines after the dialog was dismissed, and guards against showing
                // it twice if it is already visible.
                if (!tipDialog.isShowing()) {
                    tipDialog.show();
                }
                break;
            case R.id.btn_privacy_agree_yes:
                //同意后进入登录界面
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // The consent flag is saved only on this path; declining stores nothing.
                SettingSharedPreferencesUtils.setIsPrivacyAgree(true);
                // Finishing removes the consent screen from the back stack, so back from login
                // does not return here.
                finish();

                break;
            case R.id.tv_privacy_content:
                //点击隐私政策，进入一个显示网页的activity
                Intent intent_agreement_web = new Intent(this, MyWebActivity.class);
                // The title and URL travel as extras for MyWebActivity to read.
                intent_agreement_web.putExtra(IntentConstants.INTENT_WEB_TITLE,"北京示例科技隐私权政策");
                intent_agreement_web.putExtra(IntentConstants.INTENT_WEB_URL,"https://exam.service.example/gotoPrivacyPolicy.action");
                startActivity(intent_agreement_web);
                break;
            default:
                break;
        }
    }

}
