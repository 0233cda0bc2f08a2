/*
 * Plays one recorded exam paper and steps the screen through it as the audio advances, recording
 * the user's spoken answers along the way. initExam builds a single timeline (allEvents) from each
 * group's sorted time points. startExamAtTime marks the events before a chosen point as done,
 * shows that point's group and seeks the player there. Once a second, TotalTimeDown turns the
 * playback position into messages for mHandler, which switches groups, highlights the current item
 * or starts a recording that CurrTimeDown counts down. Calls, audio-focus changes and leaving the
 * screen go through pauseExam and continueExam. When the audio completes, the recordings are
 * converted, the answers and a result line are written to the recording folder, and that folder is
 * zipped and uploaded, with a retry or a saved local record on failure.
 */
package com.velranex.etesttool.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.adapter.BlankAdapter;
import com.velranex.etesttool.adapter.ChooseAdapter;
import com.velranex.etesttool.adapter.HuaTiAdapter;
import com.velranex.etesttool.adapter.QuestionAdapter;
import com.velranex.etesttool.adapter.RepeatAdapter;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.constant.IntentConstants;
import com.velranex.etesttool.db.ScoreRecordDBManage;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.reponse.StatusResponse;
import com.velranex.etesttool.http.reponse.UploadResponse;
import com.velranex.etesttool.listener.HomeWatcher;
import com.velranex.etesttool.model.Blank;
import com.velranex.etesttool.model.Choose;
import com.velranex.etesttool.model.EventContent;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.model.ExamContent;
import com.velranex.etesttool.model.Group;
import com.velranex.etesttool.model.HuaTi;
import com.velranex.etesttool.model.Question;
import com.velranex.etesttool.model.Repeat;
import com.velranex.etesttool.model.ScoreRecord;
import com.velranex.etesttool.model.Time;
import com.velranex.etesttool.ui.dialog.CommonDialog;
import com.velranex.etesttool.ui.popup.ExamSelectGroupTypePopup;
import com.velranex.etesttool.util.AudioRecorderUtil;
import com.velranex.etesttool.util.DateTimeUtils;
import com.velranex.etesttool.util.FileUtils;
import com.velranex.etesttool.util.GlideUtils;
import com.velranex.etesttool.util.MyLog;
import com.velranex.etesttool.util.StringUtils;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @Description: 试卷播放父类
 */
public abstract class TestExamActivity extends BaseActivity implements IMediaPlayer.OnCompletionListener {

    public static final String ACTION_REPORT_EXAMPROGRESS = "listenExamScoreProgressNoticeV2";
    public static final String ACTION_REPORT_EXAMQUIT = "quitListenExamScoreNoticeV2";
    public static final int MIN_CLICK_DELAY_TIME = 3500;

    /**
     * Speeds are percentages of normal playback. The Handler sets the player rate to speed /
     * EXAM_SPEED_MIDDLE for events flagged "1", so 80 plays at 0.8x and 120 at 1.2x.
     */
    public static final int EXAM_SPEED_LOW = 80;
    public static final int EXAM_SPEED_MIDDLE = 100;
    public static final int EXAM_SPEED_HIGH = 120;

    /**
     * Status codes passed as the last value of the quit report sent by reportServer. Each one
     * records the reason the exam was left.
     */
    public static final String ACTION_REPORT_EXAMQUIT_2 = "2"; // 用户主动点击返回键
    public static final String ACTION_REPORT_EXAMQUIT_3 = "3"; // 来电话了
    public static final String ACTION_REPORT_EXAMQUIT_4 = "4"; // 点击home键
    public static final String ACTION_REPORT_EXAMQUIT_5 = "5"; // 黑屏了
    public static final String ACTION_REPORT_EXAMQUIT_6 = "6";
    public static final String ACTION_REPORT_EXAMQUIT_7 = "7"; // 保存学习记录


    /**
     * The display and recording code compares Group.groupType against the strings "1" to "7"
     * directly, not against these ints.
     */
    public static final int GROUP_TYPE_1 = 1; // 选择题
    public static final int GROUP_TYPE_2 = 2; // 附件
    public static final int GROUP_TYPE_3 = 3;
    public static final int GROUP_TYPE_4 = 4; // 填空题
    public static final int GROUP_TYPE_5 = 5; // 复读成段
    // 黑屏点击最小时间
    public static final int MIN_CLICK_DELAY_TIME_BLACK = 700;
    /**
     * Read from the launching intent in initData. Its default is mStartTime, which is still 0 at
     * that point.
     */
    private long matchStartTime;
    private Exam exam;

    //题目组班型
    public ExamContent mExamContent;
    //事件组班型
    public EventContent mEventContent;

    /**
     * saveScoreRecord parses this with Long.parseLong, so it has to hold a number; initData falls
     * back to "0" when the intent carries none.
     */
    private String scoreId = "0";
    private String domain;
    private String userid;
    /**
     * An index into mExamContent.group and also a key of groupPostion; startExamAtTime sets it
     * before startSpeak shows that group.
     */
    private int mCurrGroupPos = 0;//当前做的group的

    /**
     * True while a recorder is meant to be running. pauseExam uses it to decide between discarding
     * the recording and simply pausing playback.
     */
    private boolean isRecordering = false;

    private int mCurrTitlePos = 0;//当前做的题目的位置

    /**
     * The number the choice and blank adapters start counting from, worked out by
     * updateChooseSerialNumber or reset to 0 for a restarting choice group.
     */
    private int mChooseSerialNumber = 0; // 选择的序号。全局的序号。

    /**
     * 显示题目名
     */
    @BindView(R.id.tv_speakExam_groupName)
    TextView tvSpeakExamGroupName;
    @BindView(R.id.ll_speakExam_record)
    LinearLayout llSpeakExamRecord;
    @BindView(R.id.rl_speakExam_groupImage)
    RelativeLayout rlSpeakExamGroupImage;
    @BindView(R.id.line_speakExam_group_title)
    View lineSpeakExamGroupTitle;
    /**
     * 作答题目
     */
    @BindView(R.id.lv_speakExam)
    ListView lvSpeakExam;
    /**
     * 图片选择提
     */
    @BindView(R.id.iv_speakExam_groupImage)
    ImageView ivSpeakExamGroupImage;
    /**
     * 带入朗读的提
     */
    @BindView(R.id.tv_speakExam_groupDesc)
    TextView tvSpeakExamGroupDesc;
    /**
     * 后退
     */
    @BindView(R.id.iv_test_last)
    ImageView ivTestLast;
    /**
     * 前进
     */
    @BindView(R.id.iv_test_next)
    ImageView ivTestNext;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;

    @BindView(R.id.tv_test_playtime)
    TextView tvTestPlaytime;
    @BindView(R.id.tv_test_recordTime)
    TextView tvTestRecordTime;
    @BindView(R.id.pb_test)
    ProgressBar pbTest;

    @BindView(R.id.fl_test_content)
    FrameLayout flTestContent;

    private QuestionAdapter mQuestionAdapter;

    private ChooseAdapter mChooseAdapter;
    private BlankAdapter mBlankAdapter;
    private RepeatAdapter mRepeatAdapter;
    private HuaTiAdapter mHuaTiAdapter;


    /**
     * mStartTime is the wall-clock start set in initData. mEndTime is that start plus the audio
     * length, computed in onPrepared, and it names both the recording folder and the zip file.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    /**
     * Created once in ijkMediaPlay and reused for every later seek; only clear releases it.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Set by onCompletion. After that startExamAtTime returns early, and onResume and onPause no
     * longer resume or pause anything.
     */
    private boolean isFinish = false;
    private List<Choose> mChooses;
    private List<Question> mQuestions;
    private List<Repeat> mRepeats;
    //华题
    private List<HuaTi> mHuaTis;

    /**
     * Maps group index to group id in paper order. It is filled in initExam, and eventType "2"
     * messages search it to turn a group id back into an index.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> groupPostion = new HashMap<>();

    /**
     * The index into allEvents of the event reached last. The previous and next buttons step it,
     * and every tick that fires an event moves it.
     */
    private int mCurrposEvent = 0;//当前事件的位置

    /**
     * The whole paper's timeline: each group's time points sorted by start, in group order,
     * without eventType "3" points. It may begin with a synthetic point at second 0. Each
     * Time.stat is 0 while pending and 1 once fired.
     */
    private ArrayList<Time> allEvents = new ArrayList<>();

    private boolean recordedFlag = false;

    private Group mCurrGroup;

    /**
     * True between onResume and onPause. continueExam only resumes while the screen is in front.
     */
    private boolean isFront = false;

    /**
     * Playback position in whole seconds, refreshed by each TotalTimeDown tick and compared
     * against Time.start to fire events.
     */
    private int secondT = 0;

    /**
     * Makes pauseExam act only once when several pause signals arrive, such as a ringing call
     * followed by a loss of audio focus. continueExam clears it.
     */
    private boolean isPause = false;

    /**
     * Records whether the last pause interrupted a recording, which decides how continueExam
     * resumes.
     */
    private boolean isRecordPause = false;

    /**
     * Built in initExam as domain_userid_homeWorkId_examId_. The Handler appends
     * titleType_groupId_titleId to name each recording.
     */
    private String mRecorderFileName;

    // 当前录音文件名
    private String fileName;

    // 录音事件在 allEvents 中的位置
    private int recordEventPosition;

    // 当前录音文件的完整路径
    private String recordFilePath;


    /**
     * 目前的唯一路径
     */
    private String mFilePath;

    /**
     * Runs on the main thread. what -1: WAV to MP3 conversion finished after playback, so zip and
     * upload. -2: conversion finished after leaving midway, so upload only. 0: reset the recording
     * label. 1: msg.obj is the allEvents index of an event whose time has come.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // The isFinishing check stops a zip and upload from starting when the screen
                    // closed during the conversion.
                    saveCaiji("关闭wav转mp3的进度条，弹出上传对话框");
                    dimissProgress();
                    if (!isFinishing()) {
                        zipAndUpload();
                    }
                    break;
                case -2:
                    saveCaiji("中途退出上传转mp3成功");
                    dimissProgress();
                    upLoading();
                    break;
                case 0:
                    tvTestRecordTime.setText("0s");
                    break;
                case 1:
                    // Setting stat to 1 here marks the event as fired, so the next TotalTimeDown
                    // tick does not post it again.
                    int position = (Integer) msg.obj;
                    currentEvent = allEvents.get(position);
                    currentEvent.stat = 1;
                    MyLog.e("WXT", "speakexam: " + "type:" + currentEvent.eventType + " start:" + currentEvent.start);


                    // The rate only changes when a non-normal speed was chosen. Events with flag
                    // "1" play at the chosen rate (120 gives 1.2) and all others at 1. flag is
                    // parsed as an int, so it must be numeric.
                    if (null != mMediaPlayer && speed != EXAM_SPEED_MIDDLE) {
                        if (Integer.parseInt(currentEvent.flag) == 1) {
                            mMediaPlayer.setSpeed((float) speed / EXAM_SPEED_MIDDLE);
                        } else {
                            mMediaPlayer.setSpeed(1);
                        }
                    }

                    // eventType "1" starts a recording, "2" switches to another group, "4"
                    // highlights the item whose id is titleId, and "3" is only logged.
                    switch (currentEvent.eventType) {
                        case "3":
                            saveCaiji("收到消息eventType为3，当前时间的倒计时时间为" + secondT);
                            break;
                        case "1":
                            try {
                                // The log line reads mMediaPlayer, which may be null, so it sits
                                // in a try that swallows the exception.
                                saveCaiji("收到消息eventType为1需要录音，当前倒计时时间为="
                                        + secondT + ",当前播放时间为"
                                        + mMediaPlayer.getCurrentPosition()
                                        + "内容时间节点的开始时间为" + currentEvent.start
                                        + "当前系统时间=" + System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stops any earlier recorder before a new one starts, so two recorders
                            // never hold the microphone at once.
                            release();
                            // The recording length in seconds is end minus start; an event from 30
                            // to 45 gives a 15-second countdown.
                            mRecordTime = Integer.parseInt(currentEvent.end)
                                    - Integer.parseInt(currentEvent.start);
                            // The recorder depends on the group type. Type "5" with titleId "-1"
                            // and types "7" and "2" record WAV through AudioRecorderUtil. Other
                            // type "5" items and type "6" record AMR through MediaRecorder. Any
                            // other type starts no recorder, but the countdown and muting below
                            // still run.
                            if (mCurrGroup.groupType.equals("5")) {
                                fileName = mRecorderFileName + currentEvent.titleType + "_"
                                        + currentEvent.groupId + "_" + currentEvent.titleId;
                                if (currentEvent.titleId.equals("-1")) {// 如果id为-1那么是需要录入长音频。
                                    mediaRecorder(fileName);
                                } else {
                                    mediaRecorderAmr(fileName);
                                }
                            } else if (mCurrGroup.groupType.equals("7")) {
                                fileName = mRecorderFileName + currentEvent.titleType + "_"
                                        + currentEvent.groupId + "_" + currentEvent.titleId;
                                mediaRecorder(fileName);
                            } else if (mCurrGroup.groupType.equals("6")) {
                                fileName = mRecorderFileName + currentEvent.titleType + "_"
                                        + currentEvent.groupId + "_" + currentEvent.titleId;
                                mediaRecorderAmr(fileName);
                            } else if ("2".equals(mCurrGroup.groupType)) {
                                fileName = mRecorderFileName + currentEvent.titleType + "_"
                                        + currentEvent.groupId + "_" + currentEvent.titleId;
                                mediaRecorder(fileName);
                            }

                            // setStatus shows the recording panel and starts the countdown.
                            // closeVolume mutes the player but keeps it running, so the timeline
                            // keeps advancing while the user speaks.
                            setStatus();
                            if (mMediaPlayer != null) {
                                closeVolume();
                            }
                            recordedFlag = true;
                            break;
                        case "4":
                            try {
                                saveCaiji("收到消息eventType为4需要显示背景的titelid，"
                                        + currentEvent.titleId + "当前倒计时时间为=" + secondT
                                        + ",当前播放时间为" + mMediaPlayer.getCurrentPosition()
                                        + "内容时间节点的开始时间为" + currentEvent.start);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // mRepeats and mQuestions are the same lists as the current group's
                            // repeats and questions, set by showGroup, so index i refers to the
                            // same item in both.
                            MyLog.e("wxt", "speakExam repeatIndex: " + mCurrRepeatPos + ". size: " + (mCurrGroup.repeats == null ? 0 : mCurrGroup.repeats.size()));
                            // Exactly one repeat, the one whose id matches titleId, is marked
                            // selected and the rest are cleared. setSelection adds 2 because
                            // showGroup puts a name row and a description row before the items.
                            if (mCurrGroup.groupType.equals("5")) {
                                for (int i = 0; i < mCurrGroup.repeats.size(); i++) {
                                    if (mCurrGroup.repeats.get(i).id.equals(currentEvent.titleId)) {
                                        mRepeats.get(i).isSelected = true;
                                        selectRepeat = mRepeats.get(i);
                                        mCurrRepeatPos = i;
                                    } else {
                                        mRepeats.get(i).isSelected = false;
                                    }
                                }
                                mRepeatAdapter.notifyDataSetChanged();
                                lvSpeakExam.setSelection(mCurrRepeatPos + 2);
                            } else if (mCurrGroup.groupType.equals("7")) {

                            } else if (mCurrGroup.groupType.equals("6")) {
                                // The same highlighting as for repeats, applied to reading
                                // questions; the +2 again skips the two header rows.
                                for (int i = 0; i < mCurrGroup.questions.size(); i++) {
                                    if (mCurrGroup.questions.get(i).id
                                            .equals(currentEvent.titleId)) {
                                        mQuestions.get(i).isSelected = true;
                                        selectQuestion = mQuestions.get(i);
                                        mCurrTitlePos = i;
                                    } else {
                                        mQuestions.get(i).isSelected = false;
                                    }
                                }
                                mQuestionAdapter.notifyDataSetChanged();
                                lvSpeakExam.setSelection(mCurrTitlePos + 2);
                            }
                            break;
                        case "2":
                            try {
                                saveCaiji("收到消息eventType为2需要，当前倒计时时间为=" + secondT
                                        + ",当前播放时间为" + mMediaPlayer.getCurrentPosition()
                                        + "内容时间节点的开始时间为" + currentEvent.start + "=" + mCurrGroup.id + "=" + currentEvent.groupId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            release();
                            // 切换新的题组

                            if (!currentEvent.groupId.equals(mCurrGroup.id)) {
                                for (int i = 0; i < groupPostion.size(); i++) {
                                    if (currentEvent.groupId.equals(groupPostion.get(i))) {
                                        try {
                                            saveCaiji("内容时间节点的开始时间为" + currentEvent.start + "切换的大题groupid为" + currentEvent.groupId + "=="
                                                    + groupPostion.get(i) + "这是切换的第" + i + "次");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        showGroup(i);
                                        break;
                                    }
                                }

                            }

                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };
    private int initCount = 0;

    private AudioRecorderUtil recorder;

    private int speed = EXAM_SPEED_MIDDLE;

    protected String specialType = "0"; // 特殊类型的试卷。

    private boolean isMock = false;

    private boolean isRecorded = false;

    /**
     * A ringing call reports quit status 3 and pauses; going back to idle resumes. continueExam
     * does nothing unless a pause is pending, so the idle callback the listener gets when
     * registered has no effect.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                MyLog.e("wxt", "speakExam:  来电话了");
                reportServer(HttpConstants.ACTION_REPORT_QUIT_EXAM, ACTION_REPORT_EXAMQUIT_3);
                pauseExam();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                MyLog.e("wxt", "speakExam:  接电话了");
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                MyLog.e("wxt", "speakExam:  挂电话了");
                continueExam();
            }
        }
    };

    @OnClick({R.id.iv_test_last, R.id.iv_test_next, R.id.iv_display, R.id.tv_title_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_test_last:
                // The button is disabled during the jump so repeated taps cannot queue several
                // jumps, then re-enabled on each path out.
                ivTestLast.setEnabled(false);
                Log.e("BaseActivity", "mCurrposEvent1:" + mCurrposEvent);
                // At the first event a toast is shown and the position is clamped at 0.
                if (mCurrposEvent <= 0) {
                    mCurrposEvent = 0;
                    ToastUtils.show(getApplicationContext(), "已经到最开始了");
                    ivTestLast.setEnabled(true);
                    break;
                }
                mCurrposEvent--;
                Log.e("BaseActivity", "mCurrposEvent2:" + mCurrposEvent);
                // startExamAtTime restarts from the chosen event. Resetting the popup's stored
                // selection to -1 means the next pick in the part popup differs from the
                // remembered one, even if it is the same part, so selectGroup runs again.
                startExamAtTime(allEvents.get(mCurrposEvent));
                if (esgtPopup != null)
                    esgtPopup.setSelectGroupType(-1);
                ivTestLast.setEnabled(true);
                break;
            case R.id.iv_test_next:
                ivTestNext.setEnabled(false);
                Log.e("BaseActivity", "mCurrposEvent3:" + mCurrposEvent);
                // At the last event a toast is shown and the position is clamped to the last
                // index.
                if (mCurrposEvent >= allEvents.size() - 1) {
                    mCurrposEvent = allEvents.size() - 1;
                    ToastUtils.show(getApplicationContext(), "已经到最末尾了");
                    ivTestNext.setEnabled(true);
                    break;
                }
                mCurrposEvent++;
                Log.e("BaseActivity", "mCurrposEvent4:" + mCurrposEvent);
                startExamAtTime(allEvents.get(mCurrposEvent));
                if (esgtPopup != null)
                    esgtPopup.setSelectGroupType(-1);
                ivTestNext.setEnabled(true);
                break;
            case R.id.iv_display:
                rlImg.setVisibility(View.GONE);
                break;
            case R.id.tv_title_right:
                // The popup is built once, on first use. It is half the screen wide and as tall as
                // the content area, and lists the part titles from the subclass.
                if (esgtPopup == null) {
                    groupTypes = getGroupTypeTitles();
                    int pWidth = getScreenSize()[0] / 2;
                    int pHeight = flTestContent.getMeasuredHeight();
                    esgtPopup = new ExamSelectGroupTypePopup(TestExamActivity.this, pWidth, pHeight, groupTypes);
                }
                // The selection is remembered before the popup opens; on dismiss, selectGroup runs
                // only if it changed. Both navigation buttons are disabled while the jump runs.
                selectGroupType = esgtPopup.getSelectGroupType();
                // The y offset is the title bar height plus the status bar height, so the popup
                // opens right under the title bar.
                int y = rlTitle.getMeasuredHeight() + getStatusBarHeight();
                esgtPopup.showAtLocation(rlTitle, Gravity.TOP | Gravity.RIGHT, 0, y, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ivTestLast.setEnabled(false);
                        ivTestNext.setEnabled(false);
                        int eType = esgtPopup.getSelectGroupType();
                        if (eType != selectGroupType) {
                            selectGroup(eType);
                            selectGroupType = eType;
                        }
                        ivTestLast.setEnabled(true);
                        ivTestNext.setEnabled(true);
                    }
                });
                break;
        }
    }

    protected String[] groupTypes;
    private int selectGroupType;
    private ExamSelectGroupTypePopup esgtPopup;
    @BindView(R.id.iv_display)
    ImageView ivDisplay;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;

    /**
     * 获得用户留下的问题类型
     *
     * @return
     */
    protected abstract String[] getGroupTypeTitles();

    /**
     * 用户跳转问题
     *
     * @param groupType
     */
    protected abstract void selectGroup(int groupType);

    /**
     * Called first in initExam to fill the paper's groups. Any exception it throws makes initExam
     * finish the screen.
     */
    protected abstract void setGroups() throws Exception;

    private Dialog quitDialog;

    /**
     * 退出时候提示
     */
    @Override
    public void back() {
        // The dialog is built once and reused. "Yes" reports quit status 2 before finishing; "No"
        // only closes the dialog.
        if (quitDialog == null)
            quitDialog = CommonDialog.show(TestExamActivity.this,
                    "是否退出考试，您的成绩将不会保存。", "否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quitDialog.dismiss();
                        }
                    }, "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportServer(HttpConstants.ACTION_REPORT_QUIT_EXAM, ACTION_REPORT_EXAMQUIT_2);
                            quitDialog.dismiss();
                            finish();
                        }
                    });
        if (!quitDialog.isShowing()) quitDialog.show();
    }

    private int mCurrRepeatPos = 0;

    /**
     * Shows one group. It clears the old highlight when the group changes, hides the fixed header
     * views and sets a new adapter whose list starts with a name row and a description row. A
     * groupType outside 1, 2, 4, 5, 6 and 7 leaves the previous adapter in place.
     */
    private void showGroup(int currGroup) {
        // Both positions start at 0 for the new group; the Handler moves them as highlight events
        // arrive.
        mCurrRepeatPos = 0;
        mCurrTitlePos = 0;
        Group group = mExamContent.group.get(currGroup);
        mCurrGroupPos = currGroup;
        // The highlight is cleared only when the group really changes, because a selected item
        // belongs to the adapter of the group being left.
        if (mCurrGroup != null && !group.id.equals(mCurrGroup.id) && selectQuestion != null) {
            selectQuestion.isSelected = false;
            selectQuestion = null;
            mQuestionAdapter.notifyDataSetChanged();
        }
        if (mCurrGroup != null && !group.id.equals(mCurrGroup.id) && selectRepeat != null) {
            selectRepeat.isSelected = false;
            selectRepeat = null;
            mRepeatAdapter.notifyDataSetChanged();
        }
        mCurrGroup = group;
        // The fixed header views are hidden because the adapters draw the name and description as
        // their first two rows.
        tvSpeakExamGroupDesc.setVisibility(View.GONE);
        rlSpeakExamGroupImage.setVisibility(View.GONE);
        tvSpeakExamGroupName.setVisibility(View.GONE);
        lineSpeakExamGroupTitle.setVisibility(View.GONE);
        // 选择类的展示方法
        if (TextUtils.equals(mCurrGroup.groupType,
                "1")) {
            // The choice items come after two header rows: one carrying the group name, the other
            // the description and the paper directory.
            mChooses = mCurrGroup.chooses;// 获得选择题的列表
            List<Choose> choosesmy = new ArrayList<>();
            Choose choose1 = new Choose();
            choose1.groupName = mCurrGroup.groupName;
            choosesmy.add(choose1);
            Choose blank2 = new Choose();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            choosesmy.add(blank2);
            choosesmy.addAll(mChooses);
            // Choice numbering either restarts at 0 or carries on from the earlier choice groups
            // since the last restart (updateChooseSerialNumber).
            if (TextUtils.equals(mCurrGroup.isRestart, "1")) {// 重新编号
                mChooseSerialNumber = 0;
            } else {
                updateChooseSerialNumber(currGroup);
            }
            // ChooseAdapter gets the starting number, so numbering carries on across choice
            // groups.
            mChooseAdapter = new ChooseAdapter(this, choosesmy,
                    mExamContent.examDir, mChooseSerialNumber);
            lvSpeakExam.setAdapter(mChooseAdapter);
        }

        if (TextUtils.equals(mCurrGroup.groupType,
                "4")) {//填空题
            // The list adapter is cleared before the blank rows are built.
            lvSpeakExam.setAdapter(null);
            List<Blank> blanksmy = new ArrayList<>();
            Blank blank1 = new Blank();
            blank1.groupName = mCurrGroup.groupName;
            blanksmy.add(blank1);
            Blank blank2 = new Blank();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            blanksmy.add(blank2);
            blanksmy.addAll(mCurrGroup.blanks);
            // Blank numbering continues from the choice items of earlier groups. With a 3-item and
            // then a 2-item non-restarting choice group before it, the blanks start from 5.
            updateChooseSerialNumber(currGroup);
            mBlankAdapter = new BlankAdapter(this, blanksmy, mChooseSerialNumber);
            lvSpeakExam.setAdapter(mBlankAdapter);
        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "5")) {//复读成段
            // mRepeats is the group's own list, so the isSelected flags the Handler sets show up
            // in this adapter's rows.
            mRepeats = mCurrGroup.repeats;
            List<Repeat> repeatsmy = new ArrayList<>();
            Repeat blank1 = new Repeat();
            blank1.groupName = mCurrGroup.groupName;
            repeatsmy.add(blank1);
            Repeat blank2 = new Repeat();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            repeatsmy.add(blank2);
            repeatsmy.addAll(mRepeats);
            mRepeatAdapter = new RepeatAdapter(this, repeatsmy);
            lvSpeakExam.setAdapter(mRepeatAdapter);
            // RepeatAdapter does not take the number; the call only keeps mChooseSerialNumber up
            // to date.
            updateChooseSerialNumber(currGroup);
        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "6")) {//课文朗读
            lvSpeakExam.setAdapter(null);
            // mQuestions aliases the group's questions, the same list the Handler indexes when it
            // highlights.
            mQuestions = mCurrGroup.questions;
            mCurrTitlePos = 0;
            List<Question> questionsmy = new ArrayList<>();
            Question blank1 = new Question();
            blank1.groupName = mCurrGroup.groupName;
            questionsmy.add(blank1);
            Question blank2 = new Question();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            questionsmy.add(blank2);
            questionsmy.addAll(mQuestions);
            mQuestionAdapter = new QuestionAdapter(this,
                    questionsmy);
            lvSpeakExam.setAdapter(mQuestionAdapter);
            updateChooseSerialNumber(currGroup);
        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "7")) {   //看话写话
            lvSpeakExam.setAdapter(null);
            // mHuaTis aliases the group's items, which come after the two header rows.
            mHuaTis = mCurrGroup.huaTis;
            List<HuaTi> huaTismy = new ArrayList<>();
            HuaTi blank1 = new HuaTi();
            blank1.groupName = mCurrGroup.groupName;
            huaTismy.add(blank1);
            HuaTi blank2 = new HuaTi();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            huaTismy.add(blank2);
            huaTismy.addAll(mHuaTis);
            mHuaTiAdapter = new HuaTiAdapter(this, huaTismy);
            lvSpeakExam.setAdapter(mHuaTiAdapter);
            updateChooseSerialNumber(currGroup);
        }
        //附件题
        if (TextUtils.equals(mCurrGroup.groupType,
                "2")) {
            // An attachment group lists only the two header rows, with no item rows.
            lvSpeakExam.setAdapter(null);
            List<HuaTi> huaTismy = new ArrayList<>();
            HuaTi blank1 = new HuaTi();
            blank1.groupName = mCurrGroup.groupName;
            huaTismy.add(blank1);
            HuaTi blank2 = new HuaTi();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            huaTismy.add(blank2);
            mHuaTiAdapter = new HuaTiAdapter(this, huaTismy);
            lvSpeakExam.setAdapter(mHuaTiAdapter);
            updateChooseSerialNumber(currGroup);
        }
    }

    /**
     * mCurrToTime is the milliseconds left on the recording countdown. mTotalTimeLength is the
     * audio length in seconds. mRecordTime is the length in seconds of the current recording.
     */
    private long mCurrToTime;
    private int mTotalTimeLength;
    private String mStrTotalTimeLength;
    private int mRecordTime;
    private CurrTimeDown mCurrTimeDown;
    private TotalTimeDown mTotalTimeDown;
    /**
     * The playback position in seconds at the last tick; pauseExam copies it to
     * pauseMediaPosition.
     */
    private int currentMideaPosition;
    private Repeat selectRepeat;
    private HomeWatcher mHomeWatcher;

    /**
     * The question currently highlighted. showGroup clears it when the group changes.
     */
    private Question selectQuestion;
    private ScreenBroadcastReceiver mScreenReceiver;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_test_exam);
    }

    /**
     * Reads the paper, the playback speed (default 100), the special type (empty becomes "0") and
     * the mock flag; with no intent every field keeps its default.
     */
    @Override
    public void initBundleData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            exam = (Exam) mIntent
                    .getSerializableExtra(IntentConstants.INTENT_EXAM);
            speed = mIntent.getIntExtra(IntentConstants.INTENT_EXAM_SPEED,
                    EXAM_SPEED_MIDDLE);
            specialType = mIntent.getStringExtra(IntentConstants.INTENT_SPECIAL_TYPE);
            if (TextUtils.isEmpty(specialType))
                specialType = "0";
            isMock = mIntent.getBooleanExtra(IntentConstants.INTENT_EXAM_IS_MOCK, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate so it is in place for the whole
        // exam.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // continueExam only acts after a pause, so the first resume does nothing. After completion
        // no resume is tried.
        verifyPermissions(REQUEST_RECORD_AUDIO);
        isFront = true;
        if (isFinish) {
        } else {
            continueExam();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        // Once finished, leaving the screen must not pause anything, since upload dialogs may be
        // showing.
        if (isFinish) {
        } else {
            pauseExam();
        }
    }

    @Override
    public void initWeight() {

        // Mock exams hide the part menu and both navigation buttons. Special papers hide only the
        // part menu. Normal papers show everything. "Previous" starts disabled because playback
        // begins at the first event.
        tvTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setVisibility(View.GONE);
        if (isMock) {
            tvTitleRight.setVisibility(View.GONE);
            ivTestLast.setVisibility(View.INVISIBLE);
            ivTestNext.setVisibility(View.INVISIBLE);
        } else if (!"0".equals(specialType)) {
            tvTitleRight.setVisibility(View.GONE);
            ivTestLast.setVisibility(View.VISIBLE);
            ivTestLast.setEnabled(false);
            ivTestLast.setImageResource(R.drawable.btn_test_last_press);
            ivTestNext.setVisibility(View.VISIBLE);
        } else {
            tvTitleRight.setVisibility(View.VISIBLE);
            ivTestLast.setVisibility(View.VISIBLE);
            ivTestLast.setEnabled(false);
            ivTestLast.setImageResource(R.drawable.btn_test_last_press);
            ivTestNext.setVisibility(View.VISIBLE);
        }
        // The screen-off receiver and the audio-focus request are set up here and released in
        // onDestroy.
        mScreenReceiver = new ScreenBroadcastReceiver();
        registerListener();
    }

    @Override
    public void initData() {
        // Without a paper only a toast is shown; no timeline, player or listener is started.
        if (exam == null) {
            ToastUtils.show(getApplicationContext(), "试卷有问题");
            return;
        }
        mExamContent = exam.examContent;
        mEventContent = exam.eventContent;
        matchStartTime = getIntent().getLongExtra(IntentConstants.INTENT_EXAM_STARTTIME, mStartTime);
        scoreId = getIntent().getStringExtra(IntentConstants.INTENT_EXAM_SCOREID);
        if (TextUtils.isEmpty(scoreId))
            scoreId = "0";
        domain = HttpConstants.DOMAIN;
        userid = UserSharedPreferencesUtils.getUserId();
        // Start of the attempt. It feeds mEndTime, the result line and any saved score record.
        mStartTime = System.currentTimeMillis();

        initExam();
        // initExam finishes the screen when the paper can't be set up
        if (isFinishing()) {
            return;
        }
        // The player's native libraries have to be loaded before an IjkMediaPlayer is created in
        // ijkMediaPlay.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // Playback starts at the first timeline event, so allEvents must hold at least one event
        // here.
        startExamAtTime(allEvents.get(0));
    }

    @Override
    public void onNetSuccess(String tag, MResponse response) {
    }

    @Override
    public void onNetError(String tag, Throwable throwable, String errorMsg) {
    }

    /**
     * Appends to questions a copy of the given group's first question that has only the title and
     * the id "-1". It throws if that group has no questions.
     */
    protected void copyQuestions(List<Question> questions, int position) throws Exception {
        Question question = mExamContent.group.get(position).questions.get(0);
        Question question0 = new Question();
        question0.title = question.title;
        question0.id = "-1";
        questions.add(question0);
    }

    /**
     * Restarts the exam from a given event. It drops queued event messages, stops the recording
     * and timers, marks the events before the event's second as done, and then shows the event's
     * group and seeks the player there.
     */
    protected void startExamAtTime(Time time) {
        if (isFinish) {
            return;
        } else {
            if (mHandler != null) {
                // Removing queued messages keeps events posted before the jump from firing after
                // it.
                mHandler.removeCallbacksAndMessages(null);
            }
            llSpeakExamRecord.setVisibility(View.GONE);
            // The recorder and both countdowns stop here; ijkMediaPlay starts TotalTimeDown again.
            stopRecordingAndTimers();
            startTime = time;
            // Events that start before the target second are marked done and all others pending,
            // so they fire again as playback reaches them. Starting at 40 with events at 30, 40
            // and 55: 30 is skipped, and 40 fires on the first tick at second 40 or later.
            for (int i = 0; i < allEvents.size(); i++) {
                Time t = allEvents.get(i);
                if (Integer.parseInt(t.start) < Integer
                        .parseInt(startTime.start)) {
                    t.stat = 1;
                } else {
                    t.stat = 0;
                }
                // The synthetic start event always maps to index 0. Otherwise the index is the
                // event with the same start second and type.
                if ("-100".equals(startTime.titleType))
                    mCurrposEvent = 0;
                else if (Integer.parseInt(t.start) == Integer
                        .parseInt(startTime.start)
                        && t.eventType.equals(startTime.eventType)) {
                    mCurrposEvent = i;
                }
            }

            // Nothing plays if the event's groupId is not in groupPostion.
            for (Map.Entry<Integer, String> entry : groupPostion.entrySet()) {
                String value = entry.getValue();
                if (value != null && value.equals(startTime.groupId)) {
                    mCurrGroupPos = entry.getKey();
                    startSpeak();
                    break;
                }
            }
        }
    }

    private Time startTime;
    private Time currentEvent;

    /**
     * Builds the timeline once. setGroups fills the groups, each group's time list is sorted by
     * start, and the lists are joined in group order into allEvents. It then registers the phone
     * listener and the home-key watcher.
     */
    private void initExam() {
        try {
            setGroups();
            for (int i = 0; i < mExamContent.group.size(); i++) {
                String id = mExamContent.group.get(i).id;
                List<Time> list = mEventContent.times.get(id);
                // Orders time points by numeric start. An empty start compares as smaller. A
                // non-numeric start throws, and the catch below then finishes the screen.
                Comparator<Time> c = new Comparator<Time>() {
                    @Override
                    public int compare(Time lhs, Time rhs) {
                        if (TextUtils.isEmpty(lhs.start)
                                || TextUtils.isEmpty(rhs.start)) {
                            return -1;
                        } else {
                            if (lhs.start.equals(rhs.start)) {
                                return 0;
                            } else if (Integer.valueOf(lhs.start) > Integer
                                    .valueOf(rhs.start)) {
                                return 1;
                            } else {
                                return -1;

                            }
                        }
                    }
                };
                if (list != null && !list.isEmpty()) {
                    Collections.sort(list, c);
                }
                // groupPostion keys run 0 to size-1 in group order, which the loops below and the
                // Handler rely on.
                groupPostion.put(i, id);

            }
        } catch (Exception e) {
            finish();
            return;
        }
        // 这个是重组时间
        for (int i = 0; i < groupPostion.size(); i++) {
            List<Time> list = mEventContent.times.get(groupPostion.get(i));

            if (list == null || list.isEmpty()) {
            } else {
                // If the first group's first point is not at second 0, a synthetic point at 0 is
                // put in front. It copies that point's groupId and eventType and is marked with
                // titleType "-100", so playback can start from 0.
                if (i == 0) {
                    if (!"0"
                            .equals(list.get(0).start)) {
                        Time t = new Time();
                        t.start = "0";
                        t.stat = 1;
                        t.groupId = list.get(0).groupId;
                        t.eventType = list.get(0).eventType;
                        t.titleType = "-100";
                        allEvents.add(t);
                    }
                }

                for (int j = 0; j < list.size(); j++) {
                    // eventType "3" points are left out of the timeline, so ticks never post them.
                    if (!"3"
                            .equals(list.get(j).eventType))
                        allEvents.add(list.get(j));
                }
            }

        }


        // Every recording name begins with this prefix; the Handler adds the item's part to it.
        mRecorderFileName = domain + "_" + userid + "_"
                + mExamContent.homeWorkId + "_" + mExamContent.examId + "_";
        // The phone listener is registered here and removed in onDestroy with LISTEN_NONE.
        TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        saveCaiji("startSpeak里面切换的题目，定位到第一题");
        mExamContent.examName = StringUtils
                .getCorrectString(mExamContent.examName);
        tvTitleMiddle.setText(mExamContent.examName);
        // Pressing home only reports quit status 4; pausing comes from onPause.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                saveCaiji("在播放时间" + secondT + "点击了home键");
                reportServer(HttpConstants.ACTION_REPORT_QUIT_EXAM, ACTION_REPORT_EXAMQUIT_4);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * The group is shown before playback starts, so the first tick's events find the right adapter
     * in place.
     */
    private void startSpeak() {

        // 初始化获取用户第一个组经行展示
        showGroup(mCurrGroupPos);
        ijkMediaPlay();
    }

    /**
     * Starts the paper audio, or seeks an existing player. A new player only begins its tick timer
     * in onPrepared, once the duration is known.
     */
    private void ijkMediaPlay() {
        if (null != mMediaPlayer) {
            Log.e("BaseActivity", "startPosition:" + startTime.start);
            // The seek goes to one second before the event's start, in milliseconds and never
            // below 0: a start of "12" seeks to 11000 ms. This lets the event's second be reached
            // on a tick.
            mMediaPlayer.seekTo(Math.max(0, Integer.parseInt(startTime.start) - 1) * 1000);
            // When the player already exists, this is a seek: the timers are restarted here
            // because stopRecordingAndTimers cancelled them. A new player instead starts its timer
            // in onPrepared.
            mTotalTimeDown = new TotalTimeDown(9999999L, 1000);
            mTotalTimeDown.start();
            // openVolume restores the volume and calls start, since a recording may have left the
            // player muted.
            openVolume();
            return;
        }
        mMediaPlayer = new IjkMediaPlayer();
        // Soundtouch is set to 0 and accurate seeking to 1, so seeks land on the requested time.
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0L);
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L); // 关键优化代码
        /*
         * 设置正常播放的播放速度。
         */
        mMediaPlayer.setSpeed(1f);
        mMediaPlayer.setOnCompletionListener(this);
        try {
            mMediaPlayer
                    .setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            // Duration is in milliseconds, rounded to whole seconds: 95800 ms gives 96.
                            mTotalTimeLength = Math.round(mp.getDuration() / 1000f);
                            /*
                             * 这里是将最后应该结束的duration时间加上去
                             */
                            mEndTime = mStartTime + mTotalTimeLength * 1000;

                            mStrTotalTimeLength = calculateTime(mTotalTimeLength);
                            tvTestPlaytime.setText(mStrTotalTimeLength);
                            mFilePath = mExamContent.examDir
                                    + "2" + File.separator
                                    + domain + userid + mEndTime + File.separator;
                            File file = new File(mFilePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The timer's 9999999 ms span is far longer than any paper, so in
                            // practice it runs until it is cancelled; each one-second tick drives
                            // the events.
                            mTotalTimeDown = new TotalTimeDown(9999999L, 1000);
                            mTotalTimeDown.start();

                            // The progress bar counts whole seconds of audio.
                            pbTest.setMax(mTotalTimeLength);
                        }
                    });
            // The paper audio is always examDir + "0.mp3".
            mMediaPlayer.setDataSource(mExamContent.examDir
                    + "0.mp3");
            mMediaPlayer._prepareAsync();
            mMediaPlayer.start();
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), "试卷有问题");
        }
    }

    private MediaRecorder mMediaRecorder;

    /**
     * Starts a WAV recording through AudioRecorderUtil in the recording folder. Any earlier file
     * recorded for the same item is deleted first, so after a jump back only the newest take of
     * that item stays.
     */
    private void mediaRecorder(String fileName) {
        isRecordering = true;
        // isRecorded tells onCompletion that WAV files exist and must be converted to MP3 before
        // zipping.
        if (!isRecorded) {
            isRecorded = true;
        }
        MyLog.e("wxt", "mediaRecorder=" + recordFilePath);
        // The old file is deleted only when it belongs to the same fileName, whatever its
        // extension.
        if (null != recordFilePath && (recordFilePath.endsWith(fileName + ".wav")
                || recordFilePath.endsWith(fileName + ".amr")
                || recordFilePath.endsWith(fileName + ".mp3"))) {
            File file = new File(recordFilePath);
            if (file.exists()) {
                MyLog.e("wxt", "mediaRecorder=delete");
                file.delete();
            }
        }
        recordFilePath = null;
        recorder = AudioRecorderUtil.getInstanse(false);

        // If onPrepared has not run yet, the folder path is built here with the same formula.
        if (mFilePath == null) {
            mFilePath = mExamContent.examDir
                    + "2" + File.separator
                    + domain + userid + mEndTime + File.separator;
        }
        String timePrefix;
        try {
            // A 13-digit millisecond timestamp is cut to its first 10 digits, which is whole
            // seconds. If the cut fails, the full millisecond value is used.
            timePrefix = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        } catch (Exception e) {
            timePrefix = String.valueOf(System.currentTimeMillis());
        }
        // The file is named <seconds>-<fileName>.wav, so two takes of one item in different
        // seconds never share a name.
        recordFilePath = mFilePath + timePrefix
                + "-" + fileName + ".wav";
        File rFile = new File(recordFilePath);
        if (rFile.exists()) {
            rFile.delete();
        }
        recorder.recordChat(mFilePath, timePrefix
                + "-" + fileName + ".wav");

    }

    /**
     * Starts an AMR recording through MediaRecorder, with the same cleanup of an earlier take of
     * the item and the same naming as mediaRecorder.
     */
    private void mediaRecorderAmr(final String fileName) {
        isRecordering = true;
        if (null != recordFilePath && (recordFilePath.endsWith(fileName + ".wav")
                || recordFilePath.endsWith(fileName + ".amr")
                || recordFilePath.endsWith(fileName + ".mp3"))) {
            File file = new File(recordFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        recordFilePath = null;

        // Storage that is not mounted is only logged; the recording is attempted anyway.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                throw new IOException("SD Card is not mounted,It is  " + state
                        + ".");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String timePrefix = "";

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // On a recorder error the recording is restarted. initCount allows this twice (values 0
        // and 1), and CurrTimeDown.onFinish resets it for the next recording.
        mMediaRecorder
                .setOnErrorListener(new MediaRecorder.OnErrorListener() {

                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        if (initCount < 2) {
                            mMediaRecorder.stop();
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                            mediaRecorderAmr(fileName);
                        }
                        initCount++;
                    }
                });

        if (mFilePath == null) {
            mFilePath = mExamContent.examDir
                    + "2" + File.separator
                    + domain + userid + mEndTime + File.separator;
        }

        File file = new File(mFilePath);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                timePrefix = String.valueOf(System.currentTimeMillis()).substring(0, 10);
            } catch (Exception e) {
                timePrefix = String.valueOf(System.currentTimeMillis());
            }
            // recordFilePath is set before prepare, so pauseExam can delete a partly written file.
            File file1 = new File(mFilePath + timePrefix
                    + "-" + fileName + ".amr");
            if (file1.exists()) {
                file1.delete();
            }
            recordFilePath = mFilePath + timePrefix
                    + "-" + fileName + ".amr";
            mMediaRecorder.setOutputFile(mFilePath + timePrefix
                    + "-" + fileName + ".amr");
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecordering = true;

        } catch (Exception e) {
            saveCaiji("录音出现了异常==" + e.getMessage());
            isRecordering = false;
            e.printStackTrace();
        }

    }

    /**
     * 中间退出的打印日志
     */
    private StringBuilder caijiLog = new StringBuilder();

    /**
     * 保存每次的题目出现的时间点等数据内容
     *
     * @param content
     */
    private void saveCaiji(String content) {
        // Lines end with CRLF. saveChooseResult writes the buffer to log.log, so only what was
        // logged before zipping reaches the upload.
        caijiLog.append(content).append("\r\n");

    }

    /**
     * Sends a status report through BaseActivity.requestGetData. The values go in a fixed order:
     * domain, scoreId, userid, "2", examId, homeWorkId, mode ("4" for mock, "1" otherwise),
     * status. The response callbacks here are empty.
     */
    private void reportServer(String action, String status) {
        LinkedList<String> value_pairs = new LinkedList<String>();
        value_pairs.add(domain);
        value_pairs.add(scoreId);
        value_pairs.add(userid);
        value_pairs.add("2");
        value_pairs.add(exam.examId);
        value_pairs.add(exam.homeWorkId);
        value_pairs.add(isMock ? "4"
                : "1");
        value_pairs.add(status);
        requestGetData(action, value_pairs,
                StatusResponse.class);
    }

    /**
     * 暂停考试
     */
    private void pauseExam() {
        MyLog.e("wxt", "speakExam:暂停了");
        // Does nothing while a pause is already pending.
        if (isPause == true) {
        } else {
            // An interrupted recording is discarded. Its event goes back to pending, the recorder
            // stops, the partial file is deleted and queued event messages are dropped, so
            // continueExam can redo it from the start.
            if (isRecordering == true) {
                isPause = true;
                isRecordPause = true;
                Time time = allEvents.get(recordEventPosition);
                time.stat = 0;
                release();
                if (null != recordFilePath) {
                    File file = new File(recordFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (mHandler != null) {
                    mHandler.removeMessages(1);
                }
            } else {
                // Without a recording, the playback second is kept and queued event messages are
                // dropped.
                pauseMediaPosition = currentMideaPosition;
                isPause = true;
                isRecordPause = false;
                if (mHandler != null) {
                    mHandler.removeMessages(1);
                }
            }
            // Both countdowns are cancelled, so no tick fires while paused.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mTotalTimeDown != null) {
                mTotalTimeDown.cancel();
            }
            if (mCurrTimeDown != null) {
                mCurrTimeDown.cancel();
            }
        }
    }

    private int pauseMediaPosition;

    /**
     * 继续考试
     */
    private void continueExam() {
        if (isFront == true && isPause == true) {
            MyLog.e("wxt", "speakExam:继续了" + isRecordPause);
            if (isRecordPause == true) {
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
                mCurrposEvent = recordEventPosition;
                // startExamAtTime starts the tick timer again (a second one would fire every event twice)
                startExamAtTime(allEvents.get(mCurrposEvent));
                // The Handler's eventType "1" case replaces this countdown through setStatus when
                // the recording event fires again.
                mCurrTimeDown = new CurrTimeDown(mRecordTime * 1000, 1000);
                mCurrTimeDown.start();
            } else {
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
                mTotalTimeDown = new TotalTimeDown(9999000, 1000);
                mTotalTimeDown.start();
            }
            isPause = false;
        }
    }

    Dialog uploadSuccessialog;

    Dialog uploadFailialog;

    private long mTotalToTime;

    /**
     * 释放幕后录音功能
     */
    private void release() {
        try {
            if (null != mMediaRecorder) {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                // stop throws when nothing was recorded; reset and release must still run
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
        }
        try {
            if (null != recorder) {
                recorder.stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 计算时间
     *
     * @param time
     * @return
     */
    private String calculateTime(int time) {
        // Formats whole seconds as mm:ss with zero padding: 125 gives "02:05" and 600 gives
        // "10:00". Minutes are not capped, so 6000 gives "100:00".
        int minute = 0;
        int second = 0;
        minute = time / 60;
        second = time - (minute * 60);
        return (minute > 9 ? "" + minute : "0" + minute) + ":"
                + (second > 9 ? "" + second : "0" + second);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

        if (null != mTotalTimeDown) {
            mTotalTimeDown.cancel();
            mTotalTimeDown = null;
            tvTestPlaytime.setText("00:00");
            pbTest.setProgress(mTotalTimeLength);
        }

        saveCaiji("播放器播放完的回调方案onCompletion");

        // isFinish from here on blocks jumps, pauses and resumes, so the upload flow is not
        // disturbed.
        isFinish = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (isRecorded) {
            showProgress("音频处理中，请耐心等待处理结束...");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // recorder is non-null here because isRecorded is only set inside
                    // mediaRecorder, which assigns it. Its sample rate drives the conversion of
                    // every file in the folder.
                    ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
                    saveCaiji("播放器播放完毕的回调方法，发消息what为-1，告诉mp3转成功了");
                    // The Handler's -1 case closes the progress dialog and zips and uploads on the
                    // main thread.
                    mHandler.obtainMessage(-1).sendToTarget();
                }
            }).start();

        } else {
            saveCaiji("没有录过mp3，直接弹出上传框");
            zipAndUpload();
        }
    }


    /**
     * Stops the recording and both countdowns but keeps the player, for jumps within the paper.
     */
    private void stopRecordingAndTimers() {
        try {
            release();
            if (mCurrTimeDown != null) {
                mCurrTimeDown.cancel();
            }
            if (mTotalTimeDown != null) {
                mTotalTimeDown.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Full teardown, including the player. The completion listener is removed first, so tearing
     * down cannot start the completion and upload flow.
     */
    private void clear() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnCompletionListener(null);
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            release();
            if (mCurrTimeDown != null) {
                mCurrTimeDown.cancel();
            }
            if (mTotalTimeDown != null) {
                mTotalTimeDown.cancel();
            }

            mTotalTimeLength = 0;
        } catch (Exception e) {
        }
    }

    /**
     * currGroup 0 always starts at 0. Otherwise the number counts the choice items of the earlier
     * groups since the last choice group that restarts the numbering, so a group shown again, by
     * previous, next or the part popup, keeps the numbers of a straight run.
     */
    private void updateChooseSerialNumber(int currGroup) {
        mChooseSerialNumber = 0;
        for (int i = 0; i < currGroup; i++) {
            Group group = mExamContent.group.get(i);
            if (TextUtils.equals(group.groupType, "1")) {
                if (TextUtils.equals(group.isRestart, "1")) {
                    mChooseSerialNumber = 0;
                }
                mChooseSerialNumber += group.chooses.size();
            }
        }
    }

    /**
     * Each call counts one zip attempt, writes answer.txt, log.log and examResult.txt into the
     * recording folder, and zips the folder into examDir/2/.
     */
    private void getZip() {
        zipCounts++;
        saveCaiji("开始第" + zipCounts + "次压缩上传的文件");

        // 保存选择题和填空题答案
        saveChooseResult();
        // 写一个文件来保存考试结果
        String examResult = domain + "#@#" + mExamContent.homeWorkId + "#@#"
                + userid + "#@#" + mExamContent.examId + "#@#"
                + "1" + "#@#"
                + (isMock ? "4" : "1") + "#@#" + "2" + "#@#" + DateTimeUtils.formatDate(mStartTime) + "#@#"
                + DateTimeUtils.formatDate(System.currentTimeMillis()) + "#@#" + (mTotalTimeLength - mTotalToTime / 1000) + "#@#" + scoreId + "\n";
        Log.e("BaseActivity", "examResult:" + examResult);
        FileUtils.writeTxtToFile(examResult, mFilePath, "examResult.txt");
        try {
            // A zip failure is only logged; upLoading then finds no valid zip and zips again.
            ZipUtils.zip(mFilePath, mExamContent.examDir + "2" + "/");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 保存选择题和填空题的答案及日志
     */
    private void saveChooseResult() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mExamContent.group.size(); i++) {
            Group group = mExamContent.group.get(i);
            if (TextUtils.equals(group.groupType, "1")) {
                for (int j = 0; j < group.chooses.size(); j++) {
                    Choose choose = group.chooses.get(j);
                    stringBuilder.append(group.id).append("#@#")
                            .append("1").append("#@#")
                            .append(choose.id).append("#@#")
                            .append(TextUtils.isEmpty(choose.check) ? "" : choose.check)
                            .append("\r\n");
                }
            } else if (TextUtils.equals(group.groupType, "4")) {
                for (int j = 0; j < group.blanks.size(); j++) {
                    Blank blank = group.blanks.get(j);
                    if ("-1".equals(blank.id)) continue;
                    stringBuilder.append(group.id).append("#@#")
                            .append("4").append("#@#")
                            .append(blank.id).append("#@#")
                            .append(TextUtils.isEmpty(blank.info) ? "" : blank.info)
                            .append("\r\n");
                }
            }
        }
        String answer = stringBuilder.toString();
        Log.e("BaseActivity", "answer:" + answer);
        saveCaiji("选择题和填空题的所有答案" + answer);
        FileUtils.writeTxtToFile(answer, mFilePath, "answer.txt");
        FileUtils.writeTxtToFile(caijiLog.toString(), mFilePath, "log.log");
    }

    /**
     * 成绩上传
     */
    private void upLoading() {
        showProgress("成绩上传中请稍后...");

        // The same name parts as the recording folder, so the name matches the folder that getZip
        // zips.
        String zipName = domain + userid + mEndTime + ".zip";
        String zipPath = mExamContent.examDir + "2"
                + "/" + zipName;
        // The size is read before the zip is checked, so it may describe a missing or broken file.
        String fileSize = FileUtils.size(mExamContent.examDir
                + "2" + "/", zipName)
                + "";
        MyLog.e("upload", "zipPath:" + zipPath);
        // An invalid zip is made again and retried; getZip counts the attempts, and after three the
        // upload fails.
        if (!ZipUtils.isZip(zipPath)) {
            // zipCounts is never reset. After three zip attempts, a "retry" with a still invalid
            // zip goes straight to uploadFail.
            if (zipCounts < 3) {
                getZip();
                upLoading();
            } else {
                uploadFail(zipPath, zipName, fileSize);
            }
        } else {
            Map<String, String> body = new HashMap<>();
            body.put("token", "1");
            body.put("filename", zipName);
            body.put("domain", HttpConstants.DOMAIN);
            body.put("fileSize", fileSize);
            body.put("clientVersion", HttpConstants.APP_VERSION_CODE);
            body.put("scoreId", scoreId);
            body.put("terminalType", "42");

            Map<String, File> files = new HashMap<>();
            files.put("file", new File(zipPath));
            Log.e("http", "类名===TestExamActivity===方法名===upLoading: " + zipPath);

            String url = "https://exam.example/examscore/SimplUploadFileServlet?domain=exampc&token=1&filename="
                    + zipName + "&fileSize=" + fileSize + "&clientVersion=101&scoreId=" + scoreId + "&terminalType=42";
            NetRequestUtil.getInstance().upLoadFile(url,
                    null, files, "upload", UploadResponse.class, new NetRequestUtil.NetUpLoadFileListener() {
                        @Override
                        public void onLoading(long current, boolean isByByte, String tag) {

                        }

                        @Override
                        public void onSuccess(MResponse response, String tag) {
                            // The success dialog is built once. Confirming closes the screen.
                            if (response != null && "0".equals(((UploadResponse) response).status)) {
                                dimissProgress();
                                if (uploadSuccessialog == null)
                                    uploadSuccessialog = CommonDialog.show(
                                            TestExamActivity.this,
                                            "成绩上传成功！预计半小时后可查看答案",
                                            R.drawable.ic_playrecord_play, "确定",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    uploadSuccessialog.dismiss();
                                                    finish();
                                                }
                                            });
                                if (!uploadSuccessialog.isShowing()) {
                                    uploadSuccessialog.show();
                                }

                            } else {
                                uploadFail(zipPath, zipName, fileSize);
                            }
                        }

                        @Override
                        public void onFailed(String tag, Throwable error, String errorMsg) {
                            uploadFail(zipPath, zipName, fileSize);
                        }
                    });
        }
    }

    /**
     * The number of zip attempts made so far, counted in getZip.
     */
    int zipCounts = 0;

    /**
     * Offers to save a local record or to try again. The dialog is built once and keeps the values
     * of its first call; these do not change, since they depend only on mEndTime.
     */
    private void uploadFail(final String zipPath, final String zipName,
                            final String fileSize) {
        dimissProgress();
        if (uploadFailialog == null)
            uploadFailialog = CommonDialog.show(TestExamActivity.this, "成绩上传失败！",
                    "保存记录", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveScoreRecord(zipPath, zipName, fileSize);
                            uploadFailialog.dismiss();
                        }
                    }, "重新上传", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploadFailialog.dismiss();
                            // A retry runs the whole check, zip and upload again, showing the
                            // progress dialog again.
                            upLoading();
                        }
                    });
        if (!uploadFailialog.isShowing()) {
            uploadFailialog.show();
        }
    }

    /**
     * Stores the attempt in the local score database under the user id so it can be uploaded
     * later, reports quit status 7, then offers to open the score list. scoreId, examId, zipSize
     * and userid are parsed as longs and must be numeric.
     */
    private void saveScoreRecord(String zipPath, String zipName,
                                 String zipSize) {
        ScoreRecord sr = new ScoreRecord();
        sr.startTime = DateTimeUtils.timeTodate(mStartTime);
        sr.isMock = isMock ? "1" : "0";
        sr.examName = exam.examName;
        sr.scoreId = Long.parseLong(scoreId);
        sr.examId = Long.parseLong(exam.examId);
        sr.zipPath = zipPath;
        sr.zipName = zipName;
        sr.zipSize = Long.parseLong(zipSize);
        reportServer(HttpConstants.ACTION_REPORT_QUIT_EXAM, ACTION_REPORT_EXAMQUIT_7);
        ScoreRecordDBManage.getInstance(getApplicationContext()).saveScoreRecord(sr, Long.parseLong(userid));
        if (uploadFailialog != null && uploadFailialog.isShowing()) {
            uploadFailialog.dismiss();
        }

        // Cancel closes the screen. View opens the score record list, which also closes this
        // screen.
        if (saveScoreRecordDialog == null)
            saveScoreRecordDialog = CommonDialog.show(TestExamActivity.this,
                    "学习记录保存成功！\n请在个人中心->成绩记录中进行上传，上传后可在考试记录中查看成绩。",
                    "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveScoreRecordDialog.dismiss();
                            finish();
                        }
                    }, "查看", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            saveScoreRecordDialog.dismiss();
                            gotoScoreView();
                        }
                    });
        if (!saveScoreRecordDialog.isShowing()) {
            saveScoreRecordDialog.show();
        }
    }

    Dialog saveScoreRecordDialog;

    private void gotoScoreView() {
        Intent intent = new Intent(this, ScoreRecodActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on the caller's thread: from onCompletion when nothing was recorded, or from the
     * Handler after conversion.
     */
    private void zipAndUpload() {
        getZip();
        upLoading();

    }

    /**
     * Replaces any running recording countdown with a new one lasting mRecordTime seconds and
     * shows the recording panel.
     */
    private void setStatus() {

        if (null != mCurrTimeDown) {
            mCurrTimeDown.cancel();
            mCurrTimeDown = null;
        }

        llSpeakExamRecord.setVisibility(View.VISIBLE);
        mCurrTimeDown = new CurrTimeDown(mRecordTime * 1000, 1000);
        mCurrTimeDown.start();

    }

    /**
     * Only screen-off is watched. The receiver is unregistered in onDestroy, which assumes
     * initWeight ran.
     */
    private void registerListener() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, filter);
        initAudio();
    }

    private AudioManager ams = null;
    /**
     * Gaining focus resumes. Any other focus change, whether lasting, transient or ducking, pauses
     * the exam.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            MyLog.e("wxt", "focusChange----------" + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                continueExam();
            } else {
                pauseExam();
            }
        }
    };

    private void initAudio() {
        ams = (AudioManager) getSystemService(AUDIO_SERVICE);
        ams.getMode();
        // Focus is requested on STREAM_SYSTEM with AUDIOFOCUS_GAIN and abandoned in onDestroy.
        ams.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_SYSTEM,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late event or conversion message from touching views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // null when initExam gave up on the paper before it started watching
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(mScreenReceiver);
        if (null != ams) {
            ams.abandonAudioFocus(mAudioFocusListener);
        }

        // release runs twice because clear calls it again; it only acts on recorders that are
        // non-null.
        release();
        clear();
    }

    /**
     * Screen-off only sends quit status 5; the pause comes through onPause.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                reportServer(HttpConstants.ACTION_REPORT_QUIT_EXAM, ACTION_REPORT_EXAMQUIT_5);
            }
        }
    }

    /**
     * Counts down one recording. When it ends it stops the recorder, resets the AMR retry count
     * and unmutes the player, or stops the player if the paper has already finished.
     */
    private class CurrTimeDown extends CountDownTimer {

        public CurrTimeDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isRecordering = false;
            llSpeakExamRecord.setVisibility(View.GONE);
            mCurrToTime = 0;
            release();
            isRecordering = false;
            initCount = 0;
            if (mMediaPlayer != null) {
                if (isFinish) {
                    mMediaPlayer.stop();
                } else {
                    openVolume();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // This local secondT hides the field, so this countdown never changes the playback
            // second used to fire events.
            int secondT = Math.round(millisUntilFinished / 1000f);

            // The label rounds to the nearest second: 14600 ms left shows "00:15".
            String currTime = calculateTime(secondT);

            tvTestRecordTime.setText(currTime);
            mCurrToTime = millisUntilFinished;

        }

    }

    public void closeVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0.0f, 0.0f);
            mMediaPlayer.start();
        }
    }

    public void openVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1.0f, 1.0f);
            mMediaPlayer.start();
        }
    }

    public void displayImage(String path) {
        File file = new File(path);
        GlideUtils.loadImageNoCache(GlideUtils.getRequestManager(this), file, ivDisplay);
        rlImg.setVisibility(View.VISIBLE);
    }

    /**
     * The exam's clock. Each tick reads the player position, updates the remaining-time label and
     * the progress bar, posts every pending event whose second has come, and reports progress to
     * the server every 30 seconds.
     */
    private class TotalTimeDown extends CountDownTimer {

        public TotalTimeDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvTestPlaytime.setText("00:00");
            pbTest.setProgress(mTotalTimeLength);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mMediaPlayer != null) {
                // The position is rounded to whole seconds: 40600 ms becomes 41.
                currentMideaPosition = Math.round(mMediaPlayer
                        .getCurrentPosition() / 1000f);
            }
            // Remaining time is the length minus the position. Before onPrepared the length is 0,
            // so the result is negative and the label and bar are left as they are.
            int totaltime = mTotalTimeLength - currentMideaPosition;

            secondT = currentMideaPosition;
            if (totaltime >= 0) {
                String stotalTime = calculateTime(totaltime);
                tvTestPlaytime.setText(stotalTime);
                pbTest.setProgress(secondT);
                // The remaining milliseconds feed the seconds-used value in getZip.
                mTotalToTime = totaltime * 1000;
            }


            // Every pending event at or before the current second gets its own message, in
            // timeline order, so mCurrposEvent ends on the last of them. stat only turns to 1 when
            // the Handler runs the message.
            for (int i = 0; i < allEvents.size(); i++) {
                Time t = allEvents.get(i);
                if (secondT >= Integer.parseInt(t.start) && t.stat == 0) {
                    mCurrposEvent = i;
                    // The previous button is disabled at the first event and the next button at
                    // the last, matching the clamps in onViewClick.
                    if (mCurrposEvent == 0) {
                        ivTestLast.setEnabled(false);
                        ivTestLast
                                .setImageResource(R.drawable.btn_test_last_press);
                    } else {
                        ivTestLast.setEnabled(true);
                        ivTestLast
                                .setImageResource(R.drawable.btn_test_last_normal);
                    }
                    if (mCurrposEvent >= allEvents.size() - 1) {
                        ivTestNext.setEnabled(false);
                        ivTestNext
                                .setImageResource(R.drawable.btn_test_next_press);
                    } else {
                        ivTestNext.setEnabled(true);
                        ivTestNext
                                .setImageResource(R.drawable.btn_test_next_normal);
                    }
                    // The last recording event reached is remembered so pauseExam can discard it
                    // and continueExam can restart it.
                    if ("1".equals(allEvents.get(i).eventType)) {
                        recordEventPosition = mCurrposEvent;
                    }
                    Message message = mHandler.obtainMessage(1, i);
                    mHandler.sendMessage(message);
                    caijiLog.append("当前倒时" + secondT
                            + "内容时间点" + t.start + "=" + t.eventType + "=" + t.groupId
                            + "===");
                }
            }

            MyLog.e("wxt", "ontick：" + "second:" + secondT + "------mediaposition:" + currentMideaPosition);

            // A progress report is sent on every tick whose rounded second is a multiple of 30,
            // second 0 included.
            if (0 == secondT % 30) {
                reportServer(HttpConstants.ACTION_REPORT_LISTEN_EXAM, String.valueOf(secondT));
            }
        }
    }
}
