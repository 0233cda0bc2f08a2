/*
 * Gets an exam package ready and opens the exam screen. enterOrDownLoadExam shows progress and
 * sets a per-user, per-exam zip path. It then requests the package URL if the zip is missing or
 * empty, or else its MD5. Both replies go to the constructor's listener, and onExamUrl and
 * checkMd5 take the parsed replies. downLoadExam saves the zip and requests the MD5 again.
 * checkMd5 compares it, and checkExam unzips, parses the XML, checks the audio length and launches
 * the exam. The fields onClickExam, needZipStream, httperrocode and kinds carry state between
 * these asynchronous steps, and the Activity passed in is cast to BaseActivity throughout.
 */
package com.velranex.etesttool.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.Constants;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.constant.IntentConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.MyRequestParams;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.RequestUrlUtil;
import com.velranex.etesttool.http.reponse.GetExamUrlResponse;
import com.velranex.etesttool.http.reponse.GetMD5Response;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.ui.activity.BaseActivity;
import com.velranex.etesttool.ui.activity.TestInfoActivity;
import com.velranex.etesttool.ui.activity.TestPrepareActivity;
import com.velranex.etesttool.util.FileUtils;
import com.velranex.etesttool.util.MyDialogUtils;
import com.velranex.etesttool.util.MyLog;
import com.velranex.etesttool.util.NetworkUtils;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.XmlParseUtils;
import com.velranex.etesttool.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.HttpException;

public class DownLoadUtils {
    /**
     * 1 表示使用流式下载
     */
    public int needZipStream = 0;
    /**
     * Records which check failed in checkExam: 2 after unzipping fails, 1 after parsing fails.
     * checkExamFail picks its toast from it.
     */
    int kinds = 0;
    Activity cxt;
    /**
     * Exam of the latest enterOrDownLoadExam call. Download callbacks, the stream URL and the mp3
     * check read this field rather than their own parameters, so it must refer to the exam being
     * processed.
     */
    public Exam onClickExam;
    /**
     * Receives the ACTION_GET_EXAM_URL and ACTION_GET_EXAM_MD5 replies sent by getExamUrl and
     * getExamMd5.
     */
    BaseFragment.MyNetResponseListener listener;
    public String errorCases;
    /**
     * HTTP status of the last failed download, or 0 when the failure was not an HttpException. It
     * is sent as the last parameter of the stream URL.
     */
    public int httperrocode;

    /**
     * cxt must be a BaseActivity, since progress is shown and dismissed through that cast.
     */
    public DownLoadUtils(Activity cxt, BaseFragment.MyNetResponseListener listener) {
        super();
        this.cxt = cxt;
        this.listener = listener;
    }


    public void enterOrDownLoadExam(Exam exam) {
        ((BaseActivity) cxt).showProgress("试卷正在加载中请稍后...",false);
        // For examId "E1" the directory is DIR_DOWNLOAD_EXAM + "exampc/" + user id + "/E1/", and
        // zipPath below is that directory plus "E1.zip".
        exam.examDir = Constants.DIR_DOWNLOAD_EXAM + "exampc/" + UserSharedPreferencesUtils.getUserId() + "/" + exam.examId + "/";

        File f = new File(exam.examDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        exam.zipPath =  exam.examDir + exam.examId + ".zip";
        File flie = new File(exam.zipPath);
        // Stored before any request is sent, because onExamUrl and the download callbacks read
        // onClickExam rather than a parameter.
        onClickExam = exam;
        // an empty file is the placeholder of a download that failed, so it is fetched again
        if (!flie.exists() || flie.length() == 0) {
            try {
                flie.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the first field of geterrorstatus is sent. For an exam with isBackupUsed 0 the
            // result is "0###1", so errorCode is "0".
            String errorStatus = geterrorstatus(exam);
            String[] statusParts = errorStatus.split("###");
            String errorCode = statusParts[0];
            getExamUrl(exam, errorCode);
        } else {
            getExamMd5(exam);
        }
    }

    /**
     * Builds "<status>###<kind>". When isBackupUsed is 1, status is 2 for errorcase "md5_error", 1
     * for "mp3_time_error" and 0 otherwise, and kind is "0". For any other exam the result is
     * "0###1". Example: isBackupUsed 1 with "md5_error" gives "2###0". errorcase must be non-null
     * when isBackupUsed is 1, or equals throws.
     */
    public String geterrorstatus(Exam exam) {
        int erroe_status = 0;//1时间2md5
        String kind = "1";
        if (exam.isBackupUsed == 1) {
            if (exam.errorcase.equals("md5_error")) {
                erroe_status = 2;//2md5
            } else if (exam.errorcase.equals("mp3_time_error")) {
                erroe_status = 1;//1时间
            } else{
                erroe_status = 0;

            }
            kind = "0";

        }
        return erroe_status + "###" + kind;
    }

    /**
     * The seven parameters are positional. erroe_status takes the sixth slot, so callers report 1
     * or 2 here after a check failed on the backup package.
     */
    public void getExamUrl(Exam exam, String erroe_status) {

        List<String> params = new LinkedList<String>();
        params.add("exampc");// 用户类型：exampc
        params.add(UserSharedPreferencesUtils.getUserId());// 用户id
        params.add("0");
        params.add(exam.bookId);// 教材id
        params.add(exam.examId);// 试卷id
        params.add(erroe_status);// 0时是正常，1时间2md5
        params.add("0");

        String url = RequestUrlUtil.getGetRequestURL(cxt, "https://exampc.exam-service.example/webinterface/webcall.action", HttpConstants.ACTION_GET_EXAM_URL, params);

        NetRequestUtil.getInstance().get(url, null, HttpConstants.ACTION_GET_EXAM_URL, GetExamUrlResponse.class, listener);

    }

    /**
     * 试卷地址的回复：成功时记下地址并下载，否则关闭进度并提示
     */
    public void onExamUrl(GetExamUrlResponse urlResponse) {
        // Status "0" means the server gave URLs. The main and backup URLs are both stored because
        // downLoadExam chooses between them by isBackUp.
        if (urlResponse != null && "0".equals(urlResponse.status)) {
            onClickExam.examUrl = urlResponse.examUrl;
            onClickExam.examUrlBackup = urlResponse.examUrlBackup;
            downLoadExam(onClickExam);
        } else {
            ((BaseActivity) cxt).dimissProgress();
            ToastUtils.show(cxt, "获取试卷地址失败，请稍后重试");
        }
    }

    /**
     * Sends only the exam id. Once the reply is handed to checkMd5, it drives the integrity check.
     */
    public void getExamMd5(Exam exam) {

        List<String> params = new LinkedList<String>();
        params.add(exam.examId);
        String url = RequestUrlUtil.getGetRequestURL(cxt, "https://exampc.exam-service.example/webinterface/webcall.action", HttpConstants.ACTION_GET_EXAM_MD5, params);

        NetRequestUtil.getInstance().get(url, null, HttpConstants.ACTION_GET_EXAM_MD5, GetMD5Response.class, listener);

    }

    /**
     * The source URL is examUrl when isBackUp is 0, otherwise examUrlBackup. When needZipStream is
     * 1, both are replaced by the stream URL built from onClickExam and httperrocode.
     */
    public void downLoadExam(final Exam exam) {
        String url = "";
        if (exam.isBackUp == 0) {
            //不是备份试卷下载标识 使用服务端url
            url = exam.examUrl;
        } else {
            //使用备份url
            url = exam.examUrlBackup;
        }
        if (needZipStream == 1) {
            //使用流式的url
            url = getStreamDownLoadUrl(String.valueOf(httperrocode));
        }

        Log.e("WXT","类名===LASSimulationFragment===方法名===downLoadExam:  " + "下载地址===" + url);

            NetRequestUtil.getInstance().downLoadFile(url, exam.zipPath, "download", new NetRequestUtil.NetDownLoadFileListener() {
                @Override
                public void onSuccess(File response, String actionName) {


                    // Recording that the backup was used sends a later MD5 or size mismatch to the
                    // server-report branch instead of offering another backup download.
                    if (exam.isBackUp == 1) {
                        onClickExam.isBackupUsed = 1;//使用了备份
                    }
                    // Each successful download is checked against the server MD5 before it is
                    // opened.
                    getExamMd5(onClickExam);

                }

                @Override
                public void onSuccess(MResponse response, String actionName) {

                }

                @Override
                public void onLoading(long loading, boolean disOnProgress, String actionName) {

                    Log.e("WXT", "类名===LASSimulationFragment===方法名===onLoading: ==" + loading);

                }

                @Override
                public void onFailed(String actionName, Throwable ex, String statusCode) {
                    if (exam.isBackUp == 1) {
                        onClickExam.isBackupUsed = 1;//使用了备份
                    }

                    // Reset first so that a timeout or other non-HTTP exception reports 0, not the
                    // code of an earlier failure.
                    httperrocode = 0;
                    if (ex instanceof HttpException) {
                        HttpException et = (HttpException) ex;
                        httperrocode = et.getCode();
                    }

                    Log.e("WXT", "类名===LASSimulationFragment===方法名===onFailed: ==" + httperrocode + "===" + ex.toString());
                    // A timeout, HTTP 500 or 408, no network (getNetWorkState below 0) or an
                    // unknown host ends the attempt with a toast. The code is "118" if the stream
                    // URL was in use, else "108", and needZipStream is left unchanged.
                    if (ex.toString().contains("SocketTimeoutException") || httperrocode == 500 || httperrocode == 408 || NetworkUtils.getNetWorkState(cxt) < 0
                            || ex.toString().contains("UnknownHostException")) {

                        ((BaseActivity) cxt).dimissProgress();

                        if (needZipStream == 1) {
                            showTipForTestDownNetError(cxt, "118");

                        } else {
                            showTipForTestDownNetError(cxt, "108");
                        }

                        return;
                    }

                    // Other failures go through one retry. The first moves needZipStream from 0 to
                    // 1 and retries via the stream URL; for example, a 404 puts "404" into that
                    // URL. A second such failure makes it 2, which resets it to 0 and shows code
                    // "113".
                    needZipStream++;

                    if (needZipStream == 1) {
                        downLoadExam(onClickExam);
                    } else if (needZipStream > 1) {


                        ((BaseActivity) cxt).dimissProgress();

                        needZipStream = 0;
                        showTipForTestDownfail(cxt, "113");
                    }
                }
            });

    }

    public String getStreamDownLoadUrl(String httperrorcode) {
        return getDownLoadUrl(onClickExam.examId, cxt, onClickExam.bookId, httperrorcode);
    }

    /**
     * Eight positional parameters, with "2" in the third slot and the HTTP code last.
     * RequestUrlUtil encodes them with ACTION_GET_EXAM_STREAM, and downLoadExam fetches the
     * resulting URL directly as the zip.
     */
    public String getDownLoadUrl(String examId, Context context, String bookId, String httperrocode) {
        List<String> params = new LinkedList<String>();
        params.add("exampc");// 用户类型：exampc 0
        params.add(UserSharedPreferencesUtils.getUserId());// 用户id 1
        params.add("2");// 2
        params.add(bookId);// 教材id 3
        params.add(examId);// 试卷id 4
        params.add("0");// 5
        params.add("0");// 6
        params.add(httperrocode);//7


        MyRequestParams requestParams = new MyRequestParams(context, HttpConstants.ACTION_GET_EXAM_STREAM, params);
        String base64StringByParams = RequestUrlUtil.getBase64StringByParams(requestParams);
        String baseUrl = "https://exampc.exam-service.example/webinterface/webcall.action";
        // The base has no "?", so the result is base + "?msg=" + the encoded parameters.
        if (!baseUrl.endsWith("?")) {
            baseUrl = baseUrl + "?";
        }
        return baseUrl + "msg=" + base64StringByParams;
    }


    /**
     * 显示网络错误状态码
     */

    public void showTipForTestDownNetError(Context cxt, String status) {
        // The code is formatted into test_download_error_code, and that text is then formatted
        // into test_download_network.
        String format = String.format(cxt.getResources().getString(R.string.test_download_error_code), status);
        String format1 = String.format(cxt.getResources().getString(R.string.test_download_network), format);
        Toast.makeText(cxt, format1, Toast.LENGTH_LONG).show();
    }

    /**
     * 下载流式失败
     */
    public void showTipForTestDownfail(Context cxt, String status) {
        String errocode = cxt.getResources().getString(R.string.test_download_network_code);
        String erro_monment = cxt.getResources().getString(R.string.test_download_fail_monment);
        // status fills the format made by joining the two strings, and the result is appended to
        // test_download_fail.
        String format = String.format(errocode + erro_monment,status);
        String message =  cxt.getResources().getString(R.string.test_download_fail);
        message = message + format;

        Toast.makeText(cxt, message, Toast.LENGTH_LONG).show();

    }

    /**
     * The server MD5 and the file MD5 are both upper-cased, so the comparison ignores hex case.
     * Any exception, such as one from a null reply or MD5 field, is only printed.
     */
    public void checkMd5(GetMD5Response md5response, final Exam onClickExam,final int speed, final String specialType) {

        try {

            String status = md5response.status;

            String md5 = md5response.MD5;

            if ("0".equals(status)) {
                md5 = md5.toUpperCase();
                MyLog.i("md5", "从服务器获取的试卷包md5值 = " + md5);

                String examZipPath = onClickExam.zipPath;
                MyLog.i("md5", "SD卡中试卷包的路径 = " + examZipPath);
                File examZipFile = new File(examZipPath);
                if (examZipFile.exists()) {
                    String examZipFileMD5 = FileUtils.getFileMD5String(examZipFile);
                    examZipFileMD5 = examZipFileMD5.toUpperCase();
                    MyLog.i("md5", "SD卡中试卷包的MD5值 = " + examZipFileMD5);
                    if (md5.equals(examZipFileMD5)) {
                        checkExam(onClickExam,speed,specialType);
                    } else {
                        //md5校验失败是否备份
                        if (onClickExam.isBackupUsed == 1) {

                            // The backup package failed too. The error is reported to the server
                            // as status 2 through getExamUrl, the zip is deleted without a tip,
                            // and a one-button dialog asks the user to retry later.
                            onClickExam.errorcase = "md5_error";
                            String errorStatus = geterrorstatus(onClickExam);
                            String[] statusParts = errorStatus.split("###");
                            String errorCode = statusParts[0];
                            getExamUrl(onClickExam, errorCode);
                            reloadExamZip("", onClickExam);
                            ((BaseActivity) cxt).dimissProgress();

                            MyDialogUtils.showOneBtnDialog(cxt, "试卷包异常，请稍等几分钟后下载重试", null, false);

                        } else {
                            //不是备份试卷 进行备份操作
                            reloadExamZip("md5_error", onClickExam);
                        }

                    }

                } else {

                    // With the file missing, the tip uses case "flie_not_exit", for which the
                    // retry leaves isBackUp unchanged.
                    reloadExamZip("flie_not_exit", onClickExam);
                }
            } else {

                // Any status other than "0" skips the comparison and opens the local package as it
                // is.
                checkExam(onClickExam,speed,specialType);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Steps run in the order unzip, parse, audio size, launch. The first failure stops the chain,
     * so examContent exists before the size check reads it.
     */
    public void checkExam(Exam exam, int speed, String specialType ) {
        Log.e("WXT", "类名===LASSimulationFragment===方法名===checkExam: 开始解压");
        boolean isUnZipScuccess = unZipExam(exam);
        if (!isUnZipScuccess) {
            kinds = 2;
            checkExamFail();
            return;
        }
        boolean isParseSuccesss = parseExam(exam);

        if (!isParseSuccesss) {
            kinds = 1;
            checkExamFail();
            return;

        }

        // An empty mp3Size skips the size check entirely.
        if (!onClickExam.examContent.mp3Size.equals("")){
            //取出 mp3大小
            File voice = new File(onClickExam.examDir + "0.mp3");
            // File.length gives 0 for a missing file, so a missing 0.mp3 fails whenever the server
            // size is non-zero.
            long localLength = voice.length();
            long serverLength = 0;
            // A value that is not a number leaves serverLength at 0. For example, mp3Size "abc"
            // with a 2048-byte 0.mp3 compares 2048 with 0 and fails.
            try {
                if (!onClickExam.examContent.mp3Size.equals("")) {
                    serverLength = Long.parseLong(onClickExam.examContent.mp3Size);
                }else {
                    serverLength = 0;
                }
            } catch (Exception e) {
            }

            if (localLength != serverLength) {
                //不相等 就校验失败
                if (exam.isBackupUsed == 1) {
                    // Same report path as the MD5 branch in checkMd5, but with status 1.
                    onClickExam.errorcase = "mp3_time_error";
                    String errorStatus = geterrorstatus(onClickExam);
                    String[] statusParts = errorStatus.split("###");
                    String errorCode = statusParts[0];
                    getExamUrl(onClickExam, errorCode);

                    reloadExamZip("", onClickExam);
                    ((BaseActivity) cxt).dimissProgress();
                    MyDialogUtils.showOneBtnDialog(cxt, "试卷包异常，请稍等几分钟后下载重试", null, false);
                    return;
                } else {
                    //不是备份  就备份
                    reloadExamZip("mp3_time_error", onClickExam);
                    return;
                }
            }

        }


        goToExamInfo(exam,speed, specialType);

    }

    /**
     * A specialType containing "#" opens TestPrepareActivity in mock mode, with the part before
     * the first "#" as the type: "listen#2" gives "listen", and "#2" gives "". Without "#", the
     * whole value goes to TestInfoActivity.
     */
    private void goToExamInfo(Exam exam, int speed, String specialType) {
        Log.e("WXT", "类名===LASSimulationFragment===方法名===goToExamInfo: " + "进入页面了");
        ((BaseActivity) cxt).dimissProgress();

        Intent intent;
        if (specialType.contains("#")) {
            String type = "";
            String[] split = specialType.split("#");
            if (null != split && !TextUtils.isEmpty(split[0])) {
                type = split[0];
            }

            intent = new Intent(cxt, TestPrepareActivity.class);
            intent.putExtra(IntentConstants.INTENT_EXAM, exam);
            intent.putExtra(IntentConstants.INTENT_EXAM_SPEED, speed);
            intent.putExtra(IntentConstants.INTENT_SPECIAL_TYPE, type);
            intent.putExtra(IntentConstants.INTENT_EXAM_IS_MOCK, true);
        } else {
            intent = new Intent(cxt, TestInfoActivity.class);
            intent.putExtra(IntentConstants.INTENT_EXAM, exam);
            intent.putExtra(IntentConstants.INTENT_EXAM_SPEED, speed);
            intent.putExtra(IntentConstants.INTENT_SPECIAL_TYPE, specialType);
        }
        cxt.startActivity(intent);

    }

    /**
     * 校验失败，删除试卷包并提示
     */
    private void checkExamFail() {
        ((BaseActivity) cxt).dimissProgress();
        // Deleting the zip means the next enterOrDownLoadExam finds no file and requests a fresh
        // URL.
        File file = new File(onClickExam.zipPath);
        if (file.exists()) {
            file.delete();
        }

        String info = "";
        // kinds 1 means parsing failed; the only other value set before this call is 2, meaning
        // unzipping failed.
        if (kinds == 1) {
            info = "试卷包被损坏，请重新下载";
        } else {
            info = "试卷无效，请重新下载";// 解压失败了

        }

        ToastUtils.show(cxt, info);
    }

    /**
     * ZipUtils.unzip must return 0 for success. Any other value, or an exception, counts as
     * failure.
     */
    private boolean unZipExam(Exam exam) {
        boolean isScuccess = false;
        try {
            int unzip = ZipUtils.unzip(exam.zipPath, exam.examDir);
            if (unzip == 0) {
                isScuccess = true;
            } else {
                isScuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isScuccess = false;
        }
        return isScuccess;
    }

    /**
     * Deletes the zip if it exists. A non-empty code also shows the retry tip, while "" only
     * deletes.
     */
    public void reloadExamZip(String erroecode, Exam onClickExam) {

        File file = new File(onClickExam.zipPath);
        if (file.exists()) {

            file.delete();

        }

        if (!TextUtils.isEmpty(erroecode)) {
            showTip(erroecode, onClickExam);//再次下载备份试卷
        }

    }

    private void showTip(final String errorCase, final Exam onClickExam) {

        ((BaseActivity) cxt).dimissProgress();

        errorCases = errorCase;

        final Dialog dialog = new Dialog(cxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.showgradetip);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tip_title_score);
        tv_title.setText("提示");

        TextView text = (TextView) dialog.findViewById(R.id.tip_tv_socre);
        // The code shown depends on needZipStream at this moment. A successful download does not
        // reset it, so a check failing after a stream download shows the 11x code.
        String errorstatu = getTestDownErrocode(cxt, errorCase, needZipStream);
        text.setText(String.format(cxt.getResources().getString(R.string.test_download_md5_error), errorstatu));

        TextView tv_jixutixing = (TextView) dialog.findViewById(R.id.tv_jixutixing);
        TextView tv_buzaitishi = (TextView) dialog.findViewById(R.id.tv_buzaitishi);
        tv_jixutixing.setText("重新下载");

        tv_buzaitishi.setText("取消");

        tv_jixutixing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                //重新下载时使用备份url
                if (!errorCase.equals("flie_not_exit")) {

                    // Except when the file was missing, a retry switches to the backup URL, and
                    // downLoadExam marks isBackupUsed once it finishes.
                    onClickExam.isBackUp = 1;

                }

                ((BaseActivity) cxt).showProgress("试卷正在加载中...");
                // If either URL is empty, the URLs are requested again first, with the status from
                // geterrorstatus. Otherwise the download starts at once.
                if (TextUtils.isEmpty(onClickExam.examUrlBackup)|| TextUtils.isEmpty(onClickExam.examUrl)){

                    String errorStatus = geterrorstatus(onClickExam);
                    String[] statusParts = errorStatus.split("###");
                    String errorCode = statusParts[0];
                    getExamUrl(onClickExam, errorCode);
                }else {

                    downLoadExam(onClickExam);
                }

            }
        });
        tv_buzaitishi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

            }
        });

        // The dialog is shown only while the activity is not finishing, so it is never attached to
        // an activity that is closing.
        if (!cxt.isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Maps each case to a code: "md5_error" gives 105, "mp3_time_error" 106 and
     * "mp3_time_durition_error" 107, each plus 10 when needZipStream is 1. Example: "md5_error"
     * with needZipStream 1 gives "115". Any other case, such as "flie_not_exit", returns "".
     */
    public String getTestDownErrocode(Context cxt, String errorCase, int needZipStream) {
        String errorstatu = "";
        String errorcode = cxt.getResources().getString(R.string.test_download_error_code);

        if (errorCase.equals("mp3_time_error")) {
            if (needZipStream == 1) {
                errorstatu = String.format(errorcode, "116");
            } else {
                errorstatu = String.format(errorcode, "106");
            }

        } else if (errorCase.equals("md5_error")) {

            if (needZipStream == 1) {
                errorstatu = String.format(errorcode, "115");
            } else {
                errorstatu = String.format(errorcode, "105");
            }

        } else if (errorCase.equals("mp3_time_durition_error")) {

            if (needZipStream == 1) {
                errorstatu = String.format(errorcode, "117");
            } else {
                errorstatu = String.format(errorcode, "107");
            }

        }
        return errorstatu;
    }

    /**
     * Both exam.xml and event.xml in examDir must parse to non-null results. On success, the
     * exam's directory and homeWorkId are copied into examContent, and checkExam reads mp3Size
     * from it.
     */
    private boolean parseExam(Exam exam) {
        boolean isScuccess = true;
        try {
            exam.examContent = XmlParseUtils.parseExam(exam.examDir + "exam.xml");
            exam.eventContent = XmlParseUtils.parseEvent(exam.examDir + "event.xml");

            if (exam.examContent == null || exam.eventContent == null) {
                isScuccess = false;
            } else {
                exam.examContent.examDir = exam.examDir;
                exam.examContent.homeWorkId = exam.homeWorkId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isScuccess = false;
        }


        return isScuccess;
    }
}
