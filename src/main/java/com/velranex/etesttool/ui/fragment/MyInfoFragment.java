/*
 * Runs the account page of the home screen: a header that shows "未登录", a masked phone number or
 * the user's name and class, plus actions for the activation code, the website, score history,
 * update checking, cache clearing and logout. A tap on the update entry calls checkUpdate, whose
 * reply lands in onNetSuccess; a newer version code opens showUpdateDialog, and confirming runs
 * updateApp, which downloads or reuses an APK and hands it to installApk. installApk starts the
 * installer only if the APK carries the same signatures as the installed app. Confirmation dialogs
 * are built on first use and reused afterwards. The cache size is computed again on resume, on
 * unhide and after clearing.
 */
package com.velranex.etesttool.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velranex.etesttool.R;
import com.velranex.etesttool.application.ETestApplication;
import com.velranex.etesttool.constant.Constants;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.db.ScoreRecordDBManage;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.MyRequestParams;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.RequestUrlUtil;
import com.velranex.etesttool.http.reponse.CheckUpdateResponse;
import com.velranex.etesttool.ui.activity.BaseActivity;
import com.velranex.etesttool.ui.activity.LoginActivity;
import com.velranex.etesttool.ui.activity.ScoreRecodActivity;
import com.velranex.etesttool.ui.dialog.CommonDialog;
import com.velranex.etesttool.util.FileUtils;
import com.velranex.etesttool.util.LoginSharedPreferencesUtils;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

public class MyInfoFragment extends BaseFragment {
    @BindView(R.id.iv_home_info_head)
    ImageView ivHomeInfoHead;
    @BindView(R.id.tv_home_info_phone)
    TextView tvHomeInfoPhone;
    @BindView(R.id.tv_home_info_wangka)
    TextView tvHomeInfoWangka;
    @BindView(R.id.tv_home_info_wangka_get)
    TextView tvHomeInfoWangkaGet;
    @BindView(R.id.tv_home_info_scores)
    TextView tvHomeInfoScores;
    @BindView(R.id.tv_home_info_update)
    TextView tvHomeInfoUpdate;
    @BindView(R.id.label_home_info_cache)
    TextView labelHomeInfoCache;
    @BindView(R.id.tv_home_info_cache)
    TextView tvHomeInfoCache;
    @BindView(R.id.rl_home_info_cache)
    RelativeLayout rlHomeInfoCache;
    @BindView(R.id.label_home_info_version)
    TextView labelHomeInfoVersion;
    @BindView(R.id.tv_home_info_version)
    TextView tvHomeInfoVersion;
    @BindView(R.id.rl_home_info_version)
    RelativeLayout rlHomeInfoVersion;
    @BindView(R.id.tv_home_info_logout)
    TextView tvHomeInfoLogout;
    @BindView(R.id.tv_home_info_class)
    TextView tvclass;
    /**
     * Set in onCreateView and released in onDestroyView; after that, every bound view field is
     * null.
     */
    Unbinder unbinder;
    /**
     * Read from preferences only in onCreateView; the click handler and onHiddenChanged reuse this
     * value instead of reading it again.
     */
    private boolean isYouke;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_content_myinfo, container, false);
        // Binding has to happen before any view field below is touched, since the fields are null
        // until then.
        unbinder = ButterKnife.bind(this, view);
        //获取当前是否是游客模式
        isYouke = UserSharedPreferencesUtils.isYouke();
        if(isYouke){
            tvHomeInfoPhone.setText("未登录");
        }else {
            //根据存储的班级ID判断是班课客户
            if(TextUtils.isEmpty(UserSharedPreferencesUtils.getClassId())){
                //耘课无班课客户 则显示登录的电话号码 中间四位号码隐藏
                String phone=LoginSharedPreferencesUtils.getLoginPhone();
                // Keeps the first three and last digits and assumes at least seven characters,
                // e.g. "12345678901" becomes "123****8901".
                String maskedPhone=phone.substring(0,3)+"****"+phone.substring(7);
                tvHomeInfoPhone.setText(maskedPhone);
                tvclass.setVisibility(View.GONE);
            }else {
                //班课客户显示用户姓名
                tvHomeInfoPhone.setText(UserSharedPreferencesUtils.getUserName());
                tvclass.setVisibility(View.VISIBLE);
                tvclass.setText(UserSharedPreferencesUtils.getClassName());
            }

        }
        // The cast works only while the application context is an ETestApplication.
        String versionName = ((ETestApplication) getActivity().getApplicationContext()).getAppVersionName();
        Log.e("info", "versionName:" + versionName);
        tvHomeInfoVersion.setText("v" + versionName);
        return view;
    }

    /**
     * One handler serves all seven clickable views and dispatches on the view id.
     */
    @OnClick({R.id.tv_home_info_phone, R.id.tv_home_info_wangka, R.id.tv_home_info_wangka_get, R.id.tv_home_info_scores, R.id.tv_home_info_update, R.id.rl_home_info_cache, R.id.tv_home_info_logout})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_home_info_phone://点击登录 只有游客模式才有 登录到登录界面去登录
                if(isYouke) {
                    //没有登录 跳转到登录界面
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // Finishing the host activity stops Back from returning to this guest page
                    // after the login screen opens.
                    getActivity().finish();
                }

                break;
            case R.id.tv_home_info_wangka: //显示用户的激活码
                // The text is fixed when the dialog is first built; later taps reuse that dialog
                // and its text unchanged.
                if (wangkaDialog == null) {
                    String str ="";
                    if(isYouke){
                        str="您目前没有激活码";
                    }else {
                        String wkCode = LoginSharedPreferencesUtils.getLoginCode();
                        str="您的激活码为：\r\n"+wkCode;

                    }
                    wangkaDialog = CommonDialog.show(getActivity(), str, "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            wangkaDialog.dismiss();
                        }
                    });
                }
                // This guard keeps show() from running again on a dialog that is already visible.
                if(!wangkaDialog.isShowing()){
                    wangkaDialog.show();
                }
                break;
            case R.id.tv_home_info_wangka_get: //打开浏览器进入网站
                // The catch swallows any failure to open the page, such as no installed app
                // handling ACTION_VIEW, so the tap then does nothing.
                try {
                    Uri uri = Uri.parse("http://www.vendor.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }catch (Exception e){

                }

                break;
            case R.id.tv_home_info_scores: //跳转到历史成绩记录界面
                Intent intent = new Intent(getActivity(), ScoreRecodActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_home_info_update://检查更新
                checkUpdate();
                break;
            case R.id.rl_home_info_cache://缓存文件清理
                if (cacheDialog == null) {
                    // "否" only closes the dialog; "是" deletes the cache files and all score
                    // records through clearCache.
                    cacheDialog = CommonDialog.show(getActivity(), "确定清除缓存？您成绩记录中的数据将会一起清除。", "否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cacheDialog.dismiss();
                        }
                    }, "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cacheDialog.dismiss();
                            clearCache();
                        }
                    });
                }
                if (!cacheDialog.isShowing()) {
                    cacheDialog.show();
                }

                break;
            case R.id.tv_home_info_logout://退出登录
                if (logoutDialog == null) {
                    logoutDialog = CommonDialog.show(getActivity(), "您确定要退出登录吗", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            logout();
                        }
                    });
                }
                if (!logoutDialog.isShowing()) {
                    logoutDialog.show();
                }
                break;
        }
    }


    /**
     * These dialogs are built lazily with the activity that was current at first use and reused on
     * every later tap.
     */
    private Dialog wangkaDialog;
    private Dialog cacheDialog;
    private Dialog logoutDialog;

    @Override
    public void onResume() {
        super.onResume();
        // The size is refreshed on every resume, so files written on other screens show up when
        // returning here.
        getCacheSize();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //重新显示View时 刷新缓存大小和用户信息
        if(!hidden){
            getCacheSize();
            if(isYouke){
                tvHomeInfoPhone.setText("未登录");
            }else {
                //根据存储的班级ID判断是班课客户
                if(TextUtils.isEmpty(UserSharedPreferencesUtils.getClassId())){
                    //耘课无班课客户 则显示登录的电话号码 中间四位号码隐藏
                    String phone=LoginSharedPreferencesUtils.getLoginPhone();
                    // Applies the same masking as onCreateView: "12345678901" shows as
                    // "123****8901".
                    String maskedPhone=phone.substring(0,3)+"****"+phone.substring(7);
                    tvHomeInfoPhone.setText(maskedPhone);
                    tvclass.setVisibility(View.GONE);
                }else {
                    //班课客户显示用户姓名
                    tvHomeInfoPhone.setText(UserSharedPreferencesUtils.getUserName());
                    tvclass.setVisibility(View.VISIBLE);
                    tvclass.setText(UserSharedPreferencesUtils.getClassName());
                }

            }
        }
    }

    /**
     * 退出登录 清空用户数据偏好设置 跳转到登录界面进行登陆
     */
    private void logout() {
        //不做其他处理 仅仅是删除偏好设置中用户保存的相关信息，返回登录界面
        LoginSharedPreferencesUtils.clear();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The dialog is made once, but updateResponse is replaced on each successful check, so
     * confirming installs the latest result.
     */
    private Dialog updateDialog;
    private CheckUpdateResponse updateResponse;


    /**
     * 检查更新的请求
     */
    private void checkUpdate() {
        //请求网络数据 检查更新
        LinkedList<String> body = new LinkedList<>();
        // This is the only entry sent in the request body; it is passed as is.
        body.add("exampc");
        ((BaseActivity) getActivity()).showProgress("正在检测新版本...");
        MyRequestParams params = MyRequestParams.getUpdateRequestParams(getActivity(), HttpConstants.ACTION_CHECK_UPDATE, body);
        // The encoded params travel in the msg query parameter; the reply is matched in
        // onNetSuccess by the ACTION_CHECK_UPDATE tag.
        String url = "https://estore.example/estore/webinterface/webcall.action?msg=" + RequestUrlUtil.getBase64StringByParams(params);
        NetRequestUtil.getInstance().get(url, null,HttpConstants.ACTION_CHECK_UPDATE,CheckUpdateResponse.class, listener);
    }

    private void showUpdateDialog(final CheckUpdateResponse response) {
        // The dialog is made once; "是" installs the response of the latest check.
        updateResponse = response;
        if (updateDialog == null) {
            updateDialog = CommonDialog.show(getActivity(), "发现新版本，是否确定更新?", "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            }, "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download starts before the dialog closes; updateApp opens its own
                    // progress indicator.
                    updateApp(updateResponse);
                    updateDialog.dismiss();
                }
            });
        }
        if(!updateDialog.isShowing()){
            updateDialog.show();
        }

    }

    /**
     * 下载新版本APK并安装
     *
     * @param response
     */
    public void updateApp(final CheckUpdateResponse response) {
        ((BaseActivity)getActivity()).showProgress("正在更新新版本请稍后...");
        // dir also serves as the file name prefix, so lastVersion 25 gives the path dir +
        // "25.apk".
        final String dir = Constants.DIR_DOWNLOAD_UPDATE;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Network access must stay off the main thread, so only the size probe runs in the
        // background and the rest runs in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            int totalSize;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    URL url = new URL(response.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // getContentLength gives -1 when the server omits the length, and that is the
                    // same value used for failure, so an unknown size is reported as a failed
                    // update.
                    totalSize = conn.getContentLength();
                    conn.disconnect();
                } catch (Exception e) {
                    totalSize = -1;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                // The fragment may have been detached while the probe ran; without this check
                // getActivity() would be null below.
                if (getActivity() == null) {
                    return;
                }
                if (totalSize == -1) {
                    ((BaseActivity) getActivity()).dimissProgress();
                    ToastUtils.show(getActivity(), "更新失败，请重试");

                } else {
                    final String filePath = dir + response.lastVersion + ".apk";
                    File file = new File(filePath);
                    if (file.exists()) {
                        // A previously downloaded file is reused only when its byte count equals
                        // the server's length; any other file is deleted and downloaded again.
                        if (file.length() == totalSize) {
                            installApk(file);
                            return;
                        } else {
                            file.delete();
                        }
                    }
                    // Only the File overload of onSuccess installs; onLoading and the MResponse
                    // overload leave progress and result unhandled.
                    NetRequestUtil.getInstance().downLoadFile(response.url, filePath, "download", new NetRequestUtil.NetDownLoadFileListener() {
                        @Override
                        public void onSuccess(File response, String tag) {
                            installApk(response);
                        }

                        @Override
                        public void onLoading(long total, boolean isUploading, String tag) {

                        }

                        @Override
                        public void onSuccess(MResponse response, String tag) {

                        }

                        @Override
                        public void onFailed(String tag, Throwable throwable, String message) {
                            ((BaseActivity) getActivity()).dimissProgress();
                            ToastUtils.show(getActivity(), "更新失败，请重试");
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * The progress indicator is dismissed first, so it is closed on both the rejected path and the
     * install path.
     */
    private void installApk(File file) {
        Log.e("个人中心","安装apk");
        ((BaseActivity) getActivity()).dimissProgress();
        if (!isSignedByCurrentApp(file)) {
            // Deleting the rejected file means the next attempt cannot reuse it through the length
            // check in updateApp.
            file.delete();
            ToastUtils.show(getActivity(), "更新失败，请重试");
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上使用FileProvider
            // setFlags replaces every flag, but NEW_TASK is the only flag set so far, so the
            // result is unchanged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(getContext(), "com.velranex.etesttool.provider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, has the same package name and has a non-empty
     * signature set equal to the installed app's. Sets ignore order, so archive signatures {A, B}
     * against installed {A} give false. Any exception also gives false.
     */
    private boolean isSignedByCurrentApp(File apk) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 清理缓存
     */
    private void clearCache() {
        // Progress is shown in onPreExecute on the main thread before the deletion starts in the
        // background.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ((BaseActivity) getActivity()).showProgress("缓存清理中请稍后...");
            }

            @Override
            protected Void doInBackground(Void... params) {
                // This is the same directory that getCacheSize measures, so the size shown after
                // clearing reflects the deletion.
                FileUtils.delAllFile(Constants.DIR_ROOT);
                ScoreRecordDBManage.getInstance(getActivity()).clearAllScoreRecord();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The fragment may have been detached during the deletion; the remaining calls
                // need an activity.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dimissProgress();
                ToastUtils.show(getContext(), "缓存清理成功");
                // The directory usually still exists after clearing, so this normally starts a new
                // size task rather than taking the "0M" shortcut.
                getCacheSize();
            }
        }.execute();
    }

    /**
     * 计算缓存文件大小
     */
    private void getCacheSize() {
        final File file = new File(Constants.DIR_ROOT);
        // A missing directory shows "0M" at once, without starting a background task.
        if (!file.exists()) {//如果不存在则大小显示0M
            tvHomeInfoCache.setText("0M");
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            String cacheSize;

            @Override
            protected Void doInBackground(Void... params) {
                long currentSize = FileUtils.getTotalSizeOfFilesInDir(file);
                // Converts bytes to megabytes with one decimal, e.g. 5767168 / 1024 / 1024 = 5.5,
                // giving "5.5M"; String.format uses the default locale, so the decimal separator
                // can be a comma.
                cacheSize = String.format("%.1f", (double) (currentSize) / 1024.0 / 1024.0) + "M"; //单位为M
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The view may be gone by now: onDestroyView unbinds it
                if (tvHomeInfoCache != null) {
                    tvHomeInfoCache.setText(cacheSize);
                }
            }
        }.execute();
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }


    /**
     * With status "0", a lastVersion of 0 means no version is available; otherwise lastVersion is
     * compared with the installed versionCode. An installed code of 24 against 25 opens the
     * dialog, while 25 against 25 shows the toast. Status "4" also shows the toast, and any other
     * status only dismisses the progress.
     */
    @Override
    public void onNetSuccess(String tag, MResponse response) {
        if (HttpConstants.ACTION_CHECK_UPDATE.equals(tag)) {
            ((BaseActivity) getActivity()).dimissProgress();
            if (response != null) {
                CheckUpdateResponse checkResponse = (CheckUpdateResponse) response;
                if ("0".equals(checkResponse.status)) {
                    if(checkResponse.lastVersion==0){//无最新版本号
                        ToastUtils.show(getActivity(), "当前已是最新版本~");
                    }else {
                        try {
                            // Flag 0 is enough here because only versionCode is read.
                            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                            int currentCode = info.versionCode;
                            if (currentCode < checkResponse.lastVersion) {
                                showUpdateDialog(checkResponse);
                            } else {
                                ToastUtils.show(getActivity(), "当前已是最新版本~");
                            }

                        } catch (Exception e) {
                            // A failure here is only logged; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                } else if ("4".equals(checkResponse.status)) {
                    ToastUtils.show(getActivity(), "当前已是最新版本~");
                }
            }
        }
    }

    /**
     * This handles every tag the same way: it closes the progress and shows one generic network
     * error.
     */
    @Override
    public void onNetError(String tag, Throwable e, String msg) {
        ((BaseActivity) getActivity()).dimissProgress();
        ToastUtils.show(getActivity(), "网络异常，请稍后重试");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why getCacheSize's callback checks its view
        // before writing.
        unbinder.unbind();
    }
}
