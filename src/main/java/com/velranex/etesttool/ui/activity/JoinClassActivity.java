/*
 * Collects a name and a numeric class id, checks them locally, and sends them with the stored user
 * id to the join-class endpoint. On success it stores the class data, returns a result to the
 * caller and finishes. On failure the status code is passed as a string to onNetError, which maps
 * it to a message.
 */
package com.velranex.etesttool.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.MyResponse;
import com.velranex.etesttool.util.MyDialogUtils;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * 加入班级界面
 */

public class JoinClassActivity extends BaseActivity {
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    @BindView(R.id.name_editText)
    EditText nameEditText;
    @BindView(R.id.classId_editText)
    EditText classIdEditText;
    @BindView(R.id.joinClass_btn)
    Button joinClassBtn;
    /**
     * Copied from the inputs on each button press. onNetSuccess saves these copies, not the
     * current text in the fields.
     */
    String name, classID;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_join_class);

    }

    @Override
    public void initBundleData() {

    }

    @Override
    public void initWeight() {
        tvTitleMiddle.setText(R.string.join_class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onNetSuccess(String tag, MResponse bean) {
        if (HttpConstants.ACTION_JOIN_CLASS.equals(tag)) {
            MyResponse model = (MyResponse) bean;
            // Success needs a non-null reply with status 0. Even then, an isFree value of "2"
            // blocks the join and only shows a toast.
            if (bean != null && model.status == 0) {
                if (model.isFree.equals("2")) {
                    ToastUtils.show(this, "该班级禁止加入，请联系老师修改班级状态！");
                } else {
                    // Class id and name are saved only after the server accepts the request, and
                    // the caller is then given result code JOIN_CLASS_COMPLETE with status JOIN_CLASS_SUCUSS.
                    UserSharedPreferencesUtils.setClassId(classID);
                    UserSharedPreferencesUtils.setClassName(model.className);
                    UserSharedPreferencesUtils.setUserName(name);
                    setResult(HttpConstants.JOIN_CLASS_COMPLETE, getIntent().putExtra("status", HttpConstants.JOIN_CLASS_SUCUSS));
                    finish();
                }
            } else {
                // Failure reuses onNetError with the status as its message, so status 2 shows the
                // wrong-class-id toast. A null reply passes "" and gets the network message.
                if (model != null)
                    onNetError(tag, null, model.status + "");
                else
                    onNetError(tag, null, "");
            }

        }
    }

    @Override
    public void onNetError(String tag, Throwable ex, String msg) {
        // Codes "1", "2" and "3" each get a specific message, and "3" uses a one-button dialog
        // instead of a toast. Any other text falls through to the check-network toast.
        if (msg.equals("1")) {
            ToastUtils.show(this, "系统错误，请稍后重试。");
        } else if (msg.equals("2")) {
            ToastUtils.show(this, getResources().getString(R.string.please_input_right_classId));
        } else if (msg.equals("3")) {
            MyDialogUtils.showOneBtnDialog(this, getResources().getString(R.string.please_input_right_name), null, false);
        } else {
            ToastUtils.show(this, "请检查网络后重试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.joinClass_btn, R.id.iv_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.joinClass_btn:
                name = nameEditText.getText().toString();
                classID = classIdEditText.getText().toString();
                // Checks run in order: empty name, empty class id, class id format, then a blank
                // name. A name of three spaces passes isEmpty but is caught by the trim check
                // further down.
                if (TextUtils.isEmpty(name))
                    ToastUtils.show(this, getResources().getString(R.string.please_input_name));
                else {
                    if (TextUtils.isEmpty(classID)) {
                        ToastUtils.show(this, getResources().getString(R.string.please_input_classId));
                    } else {
                        // The class id must be at most 10 characters and pass isNumericZidai. For
                        // example, "12345678901" (11 digits) is rejected with the wrong-class-id
                        // toast.
                        if (classID.length() <= 10 && Utils.isNumericZidai(classID)) {
                            if (name.trim().length() == 0)
                                ToastUtils.show(this, getResources().getString(R.string.please_input_name));
                            else {
                                // The keyboard is hidden and the request sent only after every
                                // check has passed.
                                Utils.hideKeyBoard(this);
                                joinClassRequest();
                            }
                        } else {
                            ToastUtils.show(this, getResources().getString(R.string.please_input_right_classId));
                        }
                    }
                }
                break;
            case R.id.iv_title_left:
                onBackPressed();
                break;
        }
    }

    /**
     * 加入班级
     */
    private void joinClassRequest() {
        // Parameters go into the list in this order: class id, user id, name.
        List<String> data = new LinkedList<>();
        data.add(classID);
        data.add(UserSharedPreferencesUtils.getUserId());
        data.add(name);
        requestGetData(HttpConstants.ACTION_JOIN_CLASS, data, MyResponse.class);
    }

}
