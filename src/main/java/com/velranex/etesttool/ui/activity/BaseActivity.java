/*
 * Base for the app's screens: onCreate runs a fixed setup sequence that subclasses fill through
 * abstract hooks, and network requests made here report back to onNetSuccess or onNetError. A
 * per-instance key registers a cancelable request list with NetRequestUtil on creation and
 * releases it on destroy. A loading overlay, when the layout has one, blocks touches and the back
 * key until dismissed, and can close itself after a response. Storage permission is checked on
 * every resume, and a denial shows a dialog leading to the app's system settings.
 */
package com.velranex.etesttool.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.Gson;
import com.velranex.etesttool.R;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.RequestUrlUtil;
import com.velranex.etesttool.ui.dialog.MyDialog;
import com.velranex.etesttool.util.NetworkUtils;
import com.velranex.etesttool.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.DensityUtil;

/**
 * 描述: 每个activity的基类，权限申请等繁琐的流程在这里进行
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "BaseActivity";
    
    /**
     * The loading views are optional; in layouts without them the fields stay null, which
     * showProgress and dimissProgress check for.
     */
    @Nullable
    @BindView(R.id.rl_loading)
    RelativeLayout rlLoading;

    @Nullable
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    
    @Nullable
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    
    protected Bundle savedInstanceState;

    protected Gson gson;

    /**
     * Random per-instance id under which NetRequestUtil keeps this screen's cancelable requests;
     * onDestroy releases it.
     */
    private String key;

    protected MyNetResponseListener listener = new MyNetResponseListener();

    /**
     * Cleared while the loading overlay is shown, so the back key does nothing until it is
     * dismissed.
     */
    private boolean isBackEable = true;


    /**
     * Set by the latest showProgress call; the shared listener reads it after every response to
     * decide whether to hide the overlay.
     */
    private boolean isAutoCloseProgress;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 33;
    public static final int REQUEST_RECORD_AUDIO=34;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the framework restores no saved fragment
        // or view state.
        super.onCreate(null);
        // Window features must be requested before any content view is set, which initLayout does
        // next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏显示

        key = UUID.randomUUID().toString();
        NetRequestUtil.getInstance().initCancelableList(key, new ArrayList<>());

        gson = new Gson();
        // Order matters: initLayout sets the content view that ButterKnife.bind searches, and the
        // later hooks rely on the bound views.
        initLayout();
        ButterKnife.bind(this);
        initBundleData();
        initWeight();
        initData();
    }
    
    @OnClick(R.id.rl_back)
    @Optional
    public void onBackClick(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {


        if (isBackEable){
            back();
        }
    }

    /**
     * Hook for subclasses to change what back does; it runs only while isBackEable is true.
     */
    protected void back() {
        finish();
    }

	/**
	 * 初始化界面布局
	 */
	 public abstract void initLayout();

    public abstract void initBundleData();
    
    public abstract void initWeight();
    
	/***
	 * 初始化数据
	 * <li>初始化model内容
	 * <li>设置weight内容</li>
	 */
	 public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so storage permission is asked again each time the screen returns
        // while it is still not granted.
        verifyPermissions(REQUEST_EXTERNAL_STORAGE);
    }

    /**
     * Only the two request codes above are handled; any other code does nothing.
     */
    public void verifyPermissions(int permissionCode) {
        switch (permissionCode){
            case REQUEST_EXTERNAL_STORAGE:
                int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_EXTERNAL_STORAGE);
                }
                break;
            case REQUEST_RECORD_AUDIO:
                int permission2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
                if (permission2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
                }
                break;
        }


     }

    /**
     * Picks the message by request code; the denial dialog is built only when the first result is
     * not granted.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String message="";
        switch (requestCode){
            case REQUEST_EXTERNAL_STORAGE:
                message="需要开启存储权限后才能使用";
                break;
            case REQUEST_RECORD_AUDIO:
                message="需要开启录音权限后才能使用";
                break;
        }


        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Dialog width is four fifths of the screen, e.g. 1080 px wide gives 864.
            final MyDialog dialog = new MyDialog(this, (DensityUtil.getScreenWidth()) * 4 / 5, 0, "提示", message, "去设置", "取消", null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getAppDetailSettingIntent();
                    startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only a storage denial closes the screen; declining audio just dismisses the
                    // dialog.
                    if (requestCode==REQUEST_EXTERNAL_STORAGE) {
                        finish();
                    }
                }
            }, null);
            dialog.show();
        }
    }

    /**
     * SDK 9 and above open the app-details settings page for this package; older versions open the
     * installed-app details screen by class name.
     */
    public Intent getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return localIntent;
    }

    @Override
    protected void onDestroy() {
        // Releases this screen's request list before the framework tears the activity down.
        NetRequestUtil.getInstance().release(key);
        super.onDestroy();
    }

    /**
     * Uses the same endpoint as the overload below, but shows no loading overlay. The action
     * name also serves as the tag passed back to onNetSuccess or onNetError.
     */
    protected void requestGetData(String actionName, List<String> params,  Class<? extends MResponse> clazz) {
        String requestURL = RequestUrlUtil.getGetRequestURL(this, "https://exam.service.example/webinterface/webcall.action", actionName, params);
        NetRequestUtil.getInstance().get(requestURL, null, actionName, clazz, listener);
    }

    /**
     * Same request as the overload above, but first shows the overlay with auto-close set, so the
     * shared listener hides it after success or failure.
     */
    protected void requestGetData(String actionName, List<String> params,  Class<? extends MResponse> clazz,String loadText) {

        showProgress(loadText,true);
        String requestURL = RequestUrlUtil.getGetRequestURL(this, "https://exam.service.example/webinterface/webcall.action", actionName, params);
        NetRequestUtil.getInstance().get(requestURL, null, actionName,clazz, listener);
    }



    /**
     * 检查网络状态
     */
    public boolean checkNetWork() {
        boolean isNet = false;

        // A negative network state is treated as no connection and also shows a toast.
        if (NetworkUtils.getNetWorkState(BaseActivity.this) < 0) {
            ToastUtils.show(BaseActivity.this, "目前无网络连接，请检查你的网络设置");
            isNet = false;
        } else {
            isNet = true;
        }

        return isNet;
    }

    /**
     * 得到当前屏幕尺寸，宽和高
     *
     * @return: int[0]是宽，int[1]是高
     */
    public int[] getScreenSize() {
        int[] size = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    public int getStatusBarHeight() {
        // 75 is the fallback returned when the reflective lookup below fails.
        int x = 0, statusBarHeight = 75;
        try {
            // Reads the status bar height resource id from the framework's internal R class by
            // reflection, then converts it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 设置界面的透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0  
        // FLAG_DIM_BEHIND together with the alpha value shades the window.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 设置屏幕常亮
     */
    public void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 隐藏软件盘
     */
    public void hideKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        }
    }

    /**
     * 显示软件盘
     */
    public void showKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state rather than forcing the keyboard open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }



    /**
     * Single listener shared by every request of this screen; it forwards to the subclass
     * callbacks first, then hides the overlay if auto-close is set.
     */
    class MyNetResponseListener implements NetRequestUtil.NetResponseListener {
        @Override
        public void onSuccess(MResponse mResponse, String successId) {
            onNetSuccess(successId, mResponse);
            if (isAutoCloseProgress){
                Log.e("WXT","类名===MyNetResponseListener===方法名===onSuccess: ==="+isAutoCloseProgress+"baseActivity+++");
                dimissProgress();
            }
        }

        @Override
        public void onFailed(String failedId, Throwable ex, String errorMsg) {
            onNetError(failedId, ex, errorMsg);
            if (isAutoCloseProgress){
                Log.e("WXT","类名===MyNetResponseListener===方法名===onFailed: ==="+isAutoCloseProgress+"baseActivity+++");
                dimissProgress();
            }
        }
    }

    public void showProgress(String loadText){
        showProgress(loadText,false);
    }

    /**
     * Returns early when the layout has no overlay, leaving isAutoCloseProgress unchanged.
     */
    public void showProgress(String loadText, boolean isAutoCloseProgress) {
        if (rlLoading == null) {
            return;
        }
        this.isAutoCloseProgress=isAutoCloseProgress;
        rlLoading.setVisibility(View.VISIBLE);
        tvLoading.setText(loadText);

        // FLAG_NOT_TOUCHABLE stops the window receiving touches until dimissProgress clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        isBackEable = false;

    }

    /**
     * Undoes showProgress: hides the overlay, restores touch input and re-enables back.
     */
    public void dimissProgress() {
        if (rlLoading==null) {
            return;
        }
        rlLoading.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        isBackEable = true;

    }

    /**
     * The tag is the action name given to requestGetData, letting subclasses tell responses apart.
     */
    public abstract void onNetSuccess(String tag, MResponse response);

    public abstract void onNetError(String tag, Throwable ex, String errorMsg);

}
