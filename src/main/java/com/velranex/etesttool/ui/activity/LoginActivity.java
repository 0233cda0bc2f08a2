/*
 * Login screen that sends the user to the privacy screen until they have agreed, shows the saved
 * area, and checks the input before it sends a member or guest login request. A click goes from
 * onViewClicked to login or guestLogin, then to request, which sends a GET and uses the command as
 * the request tag. The reply comes back through onNetSuccess, where the tag picks the branch; a
 * status of "0" stores the returned user data and opens the home screen, and any other result ends
 * in onNetError's toast. phone and code are set in login and read again when the reply arrives.
 */
package com.velranex.etesttool.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.RequestUrlUtil;
import com.velranex.etesttool.http.reponse.LoginResponse;
import com.velranex.etesttool.util.LoginSharedPreferencesUtils;
import com.velranex.etesttool.util.SettingSharedPreferencesUtils;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 登录界面（启动页）：选择地区后用手机号和激活码登录，或以游客身份登录。
 * 激活码由服务器校验，校验不通过就不能以会员身份进入。
 */
public class LoginActivity extends BaseActivity {

    /**
     * View fields are filled by findViewById in initWeight and stay null until it runs.
     */
    LinearLayout llLoginArea;
    TextView tvLoginArea;
    EditText etLoginPhone;
    EditText etLoginCode;
    Button btnLogin;
    TextView tvLoginGuest;

    /**
     * Captured when the member login is sent so that a successful reply stores the exact phone and
     * code that were used; guest login leaves them untouched.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有同意隐私政策时先进入隐私政策界面，同意后由它再打开登录界面
        if (!SettingSharedPreferencesUtils.isPrivacyAgree()) {
            // finish() removes the login screen, so it does not stay under the privacy screen.
            startActivity(new Intent(this, AgreementActivity.class));
            finish();
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initWeight() {
        llLoginArea = (LinearLayout) findViewById(R.id.ll_login_area);
        tvLoginArea = (TextView) findViewById(R.id.tv_login_area);
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginCode = (EditText) findViewById(R.id.et_login_code);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvLoginGuest = (TextView) findViewById(R.id.tv_login_guest);

        // One listener is shared by all three clickable views, and onViewClicked tells them apart
        // by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        llLoginArea.setOnClickListener(clickListener);
        btnLogin.setOnClickListener(clickListener);
        tvLoginGuest.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从选择地区界面返回时刷新显示的省市
        showArea();
    }

    private void showArea() {
        // Example: province "A" and city "B" show "A B"; an empty province shows just "B"; an
        // empty city shows nothing, even when a province is saved.
        String provinceName = UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.PROVICE_NAME);
        String cityName = UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_NAME);
        if (TextUtils.isEmpty(cityName)) {
            tvLoginArea.setText("");
        } else {
            tvLoginArea.setText((TextUtils.isEmpty(provinceName) ? "" : provinceName + " ") + cityName);
        }
    }

    public void onViewClicked(View view) {
        // Any view id not listed here does nothing.
        switch (view.getId()) {
            case R.id.ll_login_area:
                startActivity(new Intent(this, SelectAreaActivity.class));
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_login_guest:
                guestLogin();
                break;
        }
    }

    /**
     * 按顺序检查：地区、11位手机号、激活码，都通过后才请求登录
     */
    private void login() {
        // The city id is read fresh from preferences on each attempt, so an area chosen on the
        // area screen applies at once.
        String cityId = UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID);
        // Input is trimmed first, so spaces around the number do not count toward its 11
        // characters.
        phone = etLoginPhone.getText().toString().trim();
        code = etLoginCode.getText().toString().trim();
        if (TextUtils.isEmpty(cityId)) {
            ToastUtils.show(this, "请选择地区");
            return;
        }
        // Both length and content are checked: "1234567890" fails on length, and "1234567890a" has
        // 11 characters but fails the digits-only check.
        if (phone.length() != 11 || !TextUtils.isDigitsOnly(phone)) {
            ToastUtils.show(this, "请输入11位手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入激活码");
            return;
        }
        // The keyboard is hidden before the progress overlay appears.
        hideKey();
        // Items go to the URL builder in this order: phone, activation code, city id.
        List<String> body = new LinkedList<>();
        body.add(phone);
        body.add(code);
        body.add(cityId);
        request(HttpConstants.ACTION_LOGIN, body, "登录中...");
    }

    /**
     * 游客登录，只需要选择地区
     */
    private void guestLogin() {
        String cityId = UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID);
        if (TextUtils.isEmpty(cityId)) {
            ToastUtils.show(this, "请选择地区");
            return;
        }
        List<String> body = new LinkedList<>();
        body.add(cityId);
        request(HttpConstants.ACTION_LOGIN_FREE, body, "登录中...");
    }

    private void request(String cmd, List<String> body, String loadText) {
        showProgress(loadText, true);
        String url = RequestUrlUtil.getGetRequestURL(this, "", cmd, body);
        // The command is also the tag, which is how onNetSuccess tells the member reply from the
        // guest reply.
        NetRequestUtil.getInstance().get(url, null, cmd, LoginResponse.class, listener);
    }

    @Override
    public void onNetSuccess(String tag, MResponse response) {
        if (HttpConstants.ACTION_LOGIN.equals(tag)) {
            // A null reply counts as a network failure and shows the default message.
            if (response == null) {
                onNetError(tag, null, "登录失败，请检查网络后重试");
                return;
            }
            LoginResponse model = (LoginResponse) response;
            // Only status "0" counts as success; any other status shows the server's remark.
            if ("0".equals(model.status)) {
                // Everything is stored before gotoHome, so the home screen can read the new user
                // data.
                UserSharedPreferencesUtils.setUserId(model.userId);
                LoginSharedPreferencesUtils.setLoginToken(model.token);
                LoginSharedPreferencesUtils.setLoginPhone(phone);
                LoginSharedPreferencesUtils.setLoginCode(code);
                UserSharedPreferencesUtils.setUserName(model.userName);
                UserSharedPreferencesUtils.setClassId(model.classId);
                UserSharedPreferencesUtils.setClassName(model.className);
                UserSharedPreferencesUtils.setYouke(false);
                gotoHome();
            } else {
                // An empty remark is replaced by the default message in onNetError.
                onNetError(tag, null, model.remark);
            }
        } else if (HttpConstants.ACTION_LOGIN_FREE.equals(tag)) {
            if (response == null) {
                onNetError(tag, null, "登录失败，请检查网络后重试");
                return;
            }
            LoginResponse model = (LoginResponse) response;
            if ("0".equals(model.status)) {
                UserSharedPreferencesUtils.setUserId(model.userId);
                LoginSharedPreferencesUtils.setLoginToken(model.token);
                // 游客没有班级
                UserSharedPreferencesUtils.setClassId("");
                UserSharedPreferencesUtils.setClassName("");
                UserSharedPreferencesUtils.setYouke(true);
                gotoHome();
            } else {
                onNetError(tag, null, model.remark);
            }
        }
    }

    private void gotoHome() {
        // finish() removes the login screen, so pressing back on the home screen does not return
        // here.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onNetError(String tag, Throwable ex, String errorMsg) {
        // A null or empty errorMsg falls back to the default text; the exception is not used.
        ToastUtils.show(this, TextUtils.isEmpty(errorMsg) ? "登录失败，请检查网络后重试" : errorMsg);
    }
}
