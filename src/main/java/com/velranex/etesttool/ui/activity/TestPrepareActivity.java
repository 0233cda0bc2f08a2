/*
 * Runs a sound check before an exam: the user records ten seconds of audio, the code grades the
 * loudness of the saved WAV, plays a spoken verdict and then the recording, and finally opens the
 * exam screen chosen by the stored city. A tap on record starts the recorder and RecordTime, whose
 * finish checks the file and, after a short delay, has checkSoundVolume set mAudioFlag and
 * mLastAudioFlag and play a prompt. That prompt's completion listener plays the recording under
 * PlayTime, whose finish plays a closing prompt chosen by mLastAudioFlag, clears mAudioFlag and
 * allows recording again. The confirm and skip controls both report the exam start over the
 * network and call gotoExam whether the request succeeds or fails. The click handler, timers and
 * player callbacks share canRecord and isPlaying to decide whether a tap may record or play.
 */
package com.velranex.etesttool.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.velranex.etesttool.R;
import com.velranex.etesttool.constant.Constants;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.constant.IntentConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.reponse.StartExamResponse;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.util.AudioRecorderUtil;
import com.velranex.etesttool.util.ToastUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.widget.ProgressWheel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 考前录音试音
 */
public class TestPrepareActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
    @BindView(R.id.tv_title_middle)
    TextView tvTitleMiddle;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    /**
     * Both progress wheels use a 0 to 360 scale: the timers step them by 36 per tick and set 360
     * when they finish.
     */
    @BindView(R.id.pb_test_pre_record)
    ProgressWheel pbTestPreRecord;
    @BindView(R.id.ib_test_pre_record)
    ImageButton ibTestPreRecord;
    @BindView(R.id.pb_test_pre_play)
    ProgressWheel pbTestPrePlay;
    @BindView(R.id.iv_test_pre_play)
    ImageView ivTestPrePlay;
    @BindView(R.id.tv_test_prepare_pass)
    TextView tvTestPreparePass;
    @BindView(R.id.btn_test_prepare_ok)
    Button btnTestPrepareOk;
    @BindView(R.id.tv_sound_volume)
    TextView tvSoundVolume;

    /**
     * Exam category from the intent; it picks the title and, for one city, helps choose between
     * two exam screens.
     */
    private String specialType;
    private Exam exam;
    /**
     * Score record ID from the server; it stays "0" unless the start-exam report returns status
     * "0", and is forwarded to the exam screen either way.
     */
    private String scoreId = "0";
    //记录是否可以进行录音
    public boolean canRecord = true;
    /**
     * Speed read from the intent, defaulting to TestExamActivity.EXAM_SPEED_MIDDLE, and passed on
     * unchanged.
     */
    private int speed;
    /**
     * True while this screen treats a playback as running; the play button ignores taps while it
     * is set, and stopPlayer calls stop() only when it is set.
     */
    private boolean isPlaying = false;
    /**
     * Null until the first record tap; the play button takes null to mean no recording was ever
     * made.
     */
    private AudioRecorderUtil recorder;
    /**
     * One player is reused for the prompts and the recording; initPlay releases the previous
     * instance before it creates a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Failure counter shared by every initPlay call; both the exception path and the error
     * listener read it to limit retries.
     */
    private int initCount = 0;
    /**
     * Ten-second countdowns that animate the wheels; they are kept in fields so onDestroy can
     * cancel them.
     */
    private PlayTime mPlayTime;
    private RecordTime mRecordTime;
    private boolean isMock;
    //0：音量正常；1：音量太小；2：噪音太大
    int mAudioFlag = -1;
    //最近一次检测的结果，回放录音后按它播放结束提示
    int mLastAudioFlag = -1;
    //录音秒表中标记
    int recordTicks = 0;
    //播放秒表中标记
    int playTicks = 0;
    int maxSoundVolumeCount;
    //录音文件
    private File recodeFile;
    //录音文件路径
    private String recPath = Constants.DIR_RECORD_EXAM;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_test_prepare);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record-audio permission is checked on every resume, not once, so it is checked again
        // whenever the screen returns to the foreground.
        verifyPermissions(REQUEST_RECORD_AUDIO);
    }

    @Override
    public void initBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read only when an intent exists; without one, exam stays null and speed,
            // specialType and isMock keep their field defaults.
            exam = (Exam) intent.getSerializableExtra(IntentConstants.INTENT_EXAM);
            speed = intent.getIntExtra(IntentConstants.INTENT_EXAM_SPEED, TestExamActivity.EXAM_SPEED_MIDDLE);
            specialType = intent.getStringExtra(IntentConstants.INTENT_SPECIAL_TYPE);
            isMock = intent.getBooleanExtra(IntentConstants.INTENT_EXAM_IS_MOCK, false);
        }
    }

    @Override
    public void initWeight() {
        String title = TestInfoActivity.getTitleBySpecialType(specialType);
        tvTitleMiddle.setText(title);

        // 跳过考前音频的按钮 加下划线
        tvTestPreparePass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onNetSuccess(String tag, MResponse response) {
        // Any response with the start-exam tag leads to gotoExam; only a non-null response whose
        // status is "0" replaces the default scoreId.
        if (HttpConstants.ACTION_REPORT_START_EXAM.equals(tag)) {
            if (response != null) {
                StartExamResponse startResponse = (StartExamResponse) response;
                if ("0".equals(startResponse.status)) {
                    scoreId = startResponse.scoreId;
                }
            }
            gotoExam();
        }
    }

    @Override
    public void onNetError(String tag, Throwable exception, String message) {
        if (HttpConstants.ACTION_REPORT_START_EXAM.equals(tag)) {
            //接口请求失败时仍然进入考试
            gotoExam();
        }
    }

    @OnClick({R.id.ib_test_pre_record, R.id.iv_test_pre_play, R.id.btn_test_prepare_ok, R.id.tv_test_prepare_pass})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ib_test_pre_record:
                // Recording starts only when canRecord is set and no player is mid-playback;
                // canRecord is cleared right after, so later taps do nothing until RecordTime or
                // PlayTime sets it back.
                if (canRecord && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
                    //打开开始录音的进度条冲刺
                    tvSoundVolume.setText("");
                    initRecode();
                    Toast.makeText(this, "正在录音...", Toast.LENGTH_LONG).show();
                    ibTestPreRecord.setImageResource(R.drawable.ic_record_selected);
                    pbTestPreRecord.setRimColor(Color.parseColor("#006cc9"));
                    pbTestPreRecord.setBarColor(Color.parseColor("#f7e736"));
                    //冲刺10秒
                    mRecordTime = new RecordTime(10 * 1000, 900);
                    mRecordTime.start();
                    canRecord = false;
                }
                break;
            case R.id.iv_test_pre_play:
                //当录音机为空
                if (recorder == null) {
                    Toast.makeText(this, "请先进行录音", Toast.LENGTH_SHORT).show();
                    break;
                }
                //没有播放音频时，此时用户是否正在录音
                if (!isPlaying) {
                    //正在录音时不做任何事
                    if(recorder.getState() == AudioRecorderUtil.State.RECORDING){
                        return;
                    }else{
                        //播放音频文件
                        File recordFile = new File(recPath + "RecordTest.wav");
                        if (!recordFile.exists()) {
                            Toast.makeText(this, "请先准备音频文件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        isPlaying = true;

                        //开始播放录音文件
                        initPlay(recPath + "RecordTest.wav");
                        // The record wheel is disabled and shown idle while playback runs.
                        pbTestPreRecord.setEnabled(false);
                        ivTestPrePlay.setImageResource(R.drawable.ic_playrecord_play);
                        pbTestPrePlay.setRimColor(Color.parseColor("#006cc9"));
                        pbTestPrePlay.setBarColor(Color.parseColor("#f7e736"));
                        ibTestPreRecord.setImageResource(R.drawable.ic_record_unselected);
                        pbTestPreRecord.setRimColor(getResources().getColor(R.color.colorPre));
                        pbTestPreRecord.setBarColor(Color.parseColor("#383f45"));
                        // initPlay prepared the player synchronously, so start() can follow
                        // straight away.
                        mediaPlayer.start();
                        //冲刺10秒
                        mPlayTime = new PlayTime(10 * 1000, 900);
                        mPlayTime.start();
                    }

                }
                break;
            case R.id.btn_test_prepare_ok:
                // The tapped control is disabled before the request so repeat taps cannot send
                // more start reports; gotoExam enables both controls again if no exam screen
                // matches.
                btnTestPrepareOk.setEnabled(false);
                startExam();
                break;
            case R.id.tv_test_prepare_pass:
                tvTestPreparePass.setEnabled(false);
                startExam();
                break;
            default:
                break;
        }
    }


    private void gotoExam() {
        // The exam screen is picked by an exact match on the stored city ID string; an ID not
        // listed leaves intent null.
        String cityId = UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID);
        Intent intent = null;
        if ("754".equals(cityId)) {//深圳
            intent = new Intent(this, TestExamActivityShenZhen.class);
        } else if ("768".equals(cityId)) {
            intent = new Intent(this, TestExamActivityShenZhen.class);
        } else if ("400".equals(cityId)) {//北京
            intent = new Intent(this, TestExamActivityBeiJin.class);
        } else if ("692".equals(cityId)) {//潍坊
            // For this city, a group count of 10, or of 5 when specialType is "7", selects the
            // newer screen; any other count selects the older one.
            if (exam.examContent.group.size() == 10 || ("7".equals(specialType) && exam.examContent.group.size() == 5)) {
                //潍坊新题库
                intent = new Intent(this, TestExamActivityWeiFangNew.class);
            } else {
                //潍坊原题库
                intent = new Intent(this, TestExamActivityWeiFang.class);
            }
        } else if ("401".equals(cityId)) {//江苏
            intent = new Intent(this, TestExamActivityJiangShu.class);
        } else if ("639".equals(cityId)) {//宁波
            intent = new Intent(this, TestExamActivityNingBo.class);
        } else if ("695".equals(cityId)) {//威海
            intent = new Intent(this, TestExamActivityWeiHai.class);
        } else if ("688".equals(cityId)) {//淄博
            intent = new Intent(this, TestExamActivityZiBo.class);
        } else if ("687".equals(cityId)) {//青岛
            intent = new Intent(this, TestExamActivityQingDao.class);
        } else if ("640".equals(cityId)) {//温州
            intent = new Intent(this, TestExamActivityWenZhou.class);
        }


        // On a match every exam setting, scoreId included, is forwarded, and this screen finishes
        // so Back does not return to the sound check.
        if (intent != null) {
            intent.putExtra(IntentConstants.INTENT_EXAM, exam);
            intent.putExtra(IntentConstants.INTENT_EXAM_SPEED, speed);
            intent.putExtra(IntentConstants.INTENT_EXAM_SCOREID, scoreId);
            intent.putExtra(IntentConstants.INTENT_SPECIAL_TYPE, specialType);
            intent.putExtra(IntentConstants.INTENT_EXAM_IS_MOCK, isMock);
            startActivity(intent);
            finish();
        } else {
            btnTestPrepareOk.setEnabled(true);
            tvTestPreparePass.setEnabled(true);
        }
    }

    private void startExam() {
        // The request body is an ordered list: a fixed action string, the user ID, a fixed "2",
        // the exam ID, then the homework ID; the reply comes back to onNetSuccess or onNetError
        // under the ACTION_REPORT_START_EXAM tag.
        List<String> body = new LinkedList<>();
        body.add("exampc");
        body.add(UserSharedPreferencesUtils.getUserId());//用户ID
        body.add("2");
        body.add(exam.examId);//考试ID
        body.add(exam.homeWorkId);//作业ID
        requestGetData(HttpConstants.ACTION_REPORT_START_EXAM, body, StartExamResponse.class, "加载中...");
    }


    /**
     * 初始化录音
     */
    private void initRecode() {
        // Each tap gets the recorder from getInstanse(false) and asks it to record into
        // RecordTest.wav under recPath; RecordTime later checks the returned File and
        // checkSoundVolume reads it.
        recorder = AudioRecorderUtil.getInstanse(false);
        //录音文件名
        recodeFile = recorder.recordChat(recPath, "RecordTest.wav");
    }

    /**
     * 初始化播放器
     *
     * @param audioPath 录音文件路径或raw资源ID
     */
    private void initPlay(final String audioPath) {
        try {
            // The player before is released, so players don't pile up or play over each other
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // audioPath is either the recording path, played from the file, or a raw resource ID
            // written as decimal text that is turned into an android.resource URI; for example,
            // R.raw.prompt_normal goes through String.valueOf and comes back through
            // Integer.parseInt.
            if (audioPath.equals(recPath + "RecordTest.wav")) {
                mediaPlayer.setDataSource(audioPath);
            } else {
                Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + Integer.parseInt(audioPath));
                mediaPlayer.setDataSource(this, uri);

            }
            // prepare() blocks until the source is ready, which lets callers call start() as soon
            // as initPlay returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // The error listener retries the same path while initCount is below 2 and then
                    // shows a failure toast; returning false tells MediaPlayer that the error was
                    // not handled, so the completion listener is also called.
                    if (initCount < 2) {
                        initPlay(audioPath);
                    } else {
                        ToastUtils.show(TestPrepareActivity.this, "音频播放器初始化失败，请退出后重试...");
                    }
                    initCount++;
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When mAudioFlag is -1 no volume result is waiting to be played back, as
                    // after PlayTime's closing prompt, so completion only clears isPlaying.
                    if (mAudioFlag == -1) {
                        isPlaying = false;
                        return;
                    }
                    //如果播放完的是提示音频,则播放自己的录音文件
                    if (!audioPath.equals(recPath + "RecordTest.wav")) {
                        //播放录音文件
                        playAudioFile();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The exception path counts first and then retries, so with a fresh counter one
            // failure leads to one more attempt and a second failure stops the retries.
            initCount++;
            if (initCount < 2) {
                initPlay(audioPath);
            }
        }
    }

    /**
     * 播放录音文件
     */
    private void playAudioFile() {
        // Called from a prompt's completion listener: it plays the recording and starts PlayTime,
        // which later plays the closing prompt.
        isPlaying = true;
        //开始播放录音文件
        initPlay(recPath + "RecordTest.wav");
        ivTestPrePlay.setImageResource(R.drawable.ic_playrecord_play);
        pbTestPrePlay.setRimColor(Color.parseColor("#006cc9"));
        pbTestPrePlay.setBarColor(Color.parseColor("#f7e736"));
        mediaPlayer.start();
        //冲刺10秒
        mPlayTime = new PlayTime(10 * 1000, 900);
        mPlayTime.start();
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        try {
            if (mediaPlayer != null) {
                if (isPlaying) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isPlaying is cleared even if stop() or release() threw.
        isPlaying = false;
    }

    /**
     * 录音倒计时
     */
    private class RecordTime extends CountDownTimer {
        public RecordTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            //录音中
            pbTestPreRecord.setProgress(recordTicks * 36);
            // recordTicks is a field, not a local, so onFinish resets it to 0 for the next
            // recording.
            recordTicks++;
        }

        @Override
        public void onFinish() {
            //录音冲刺结束
            pbTestPreRecord.setProgress(360);
            recordTicks = 0;
            recorder.stopRecord();
            //检查录音文件是否有效
            if (recodeFile == null || !recodeFile.exists() || recodeFile.length() == 44) {
                ibTestPreRecord.setImageResource(R.drawable.ic_record_selected);
                pbTestPreRecord.setRimColor(getResources().getColor(R.color.colorPre));
                pbTestPreRecord.setBarColor(Color.parseColor("#006cc9"));
                //允许重新录音
                canRecord = true;
                ToastUtils.show(TestPrepareActivity.this, "录音文件不正常，请确定是否允许录音权限!");
            } else {
                ToastUtils.show(TestPrepareActivity.this, "音频处理中,请稍候...");
                //延迟0.3秒后检测音量
                ibTestPreRecord.setImageResource(R.drawable.ic_record_unselected);
                pbTestPreRecord.setEnabled(false);
                pbTestPreRecord.setRimColor(getResources().getColor(R.color.colorPre));
                pbTestPreRecord.setBarColor(Color.parseColor("#383f45"));
                // The check is posted on a view with a 300 ms delay and skipped if the activity is
                // finishing by then.
                btnTestPrepareOk.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        checkSoundVolume();

                    }
                }, 300);
            }
        }
    }


    /**
     * 播放倒计时
     */
    private class PlayTime extends CountDownTimer {
        public PlayTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            //正在播放录音文件
            pbTestPrePlay.setProgress(playTicks * 36);
            playTicks++;
        }

        @Override
        public void onFinish() {
            //播放结束
            playTicks = 0;
            pbTestPrePlay.setProgress(360);
            // stopPlayer releases the player used for the recording; the closing prompt gets a new
            // player from initPlay.
            stopPlayer();
            //恢复录音功能
            canRecord = true;
            ivTestPrePlay.setImageResource(R.drawable.ic_playrecord_selected);
            pbTestPrePlay.setRimColor(Color.parseColor("#f7e736"));
            pbTestPrePlay.setBarColor(Color.parseColor("#006cc9"));
            ivTestPrePlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // The closing prompt is chosen from mLastAudioFlag because mAudioFlag is
                    // cleared below; for example, a result of 1 (too quiet) plays
                    // prompt_record_again, and only 0 plays prompt_can_record.
                    if (mLastAudioFlag != 0) {
                        //播放提示重新录音
                        initPlay(String.valueOf(R.raw.prompt_record_again));
                    } else {
                        //播放提示可以录音
                        initPlay(String.valueOf(R.raw.prompt_can_record));
                    }
                    mediaPlayer.start();
                    isPlaying = true;
                    // With mAudioFlag cleared, this prompt's completion listener only clears
                    // isPlaying and does not replay the recording.
                    mAudioFlag = -1;
                }
            }, 200);

        }
    }

    /**
     * 检测录音音量并播放对应的提示音
     */
    private void checkSoundVolume() {
        // A read failure returns -1, which matches none of the branches below, so no label is set
        // and no prompt plays.
        mAudioFlag = getSoundVolume(recodeFile);
        mLastAudioFlag = mAudioFlag;
        // Only a normal result enables the confirm button; each result plays its own raw prompt,
        // and that prompt's completion then plays the recording.
        if (mAudioFlag == 0) {
            tvSoundVolume.setText("声音正常");
            btnTestPrepareOk.setEnabled(true);
            initPlay(String.valueOf(R.raw.prompt_normal));
            mediaPlayer.start();
        } else if (mAudioFlag == 1) {
            tvSoundVolume.setText("声音太小");
            btnTestPrepareOk.setEnabled(false);
            initPlay(String.valueOf(R.raw.prompt_too_quiet));
            mediaPlayer.start();
        } else if (mAudioFlag == 2) {
            tvSoundVolume.setText("噪音太大");
            btnTestPrepareOk.setEnabled(false);
            initPlay(String.valueOf(R.raw.prompt_too_noisy));
            mediaPlayer.start();
        }
    }

    /**
     * 获取音量
     *
     * @param soundFile 录音文件
     * @return 0：音量正常 1：音量太小 2：噪音太大 -1：读取失败
     */
    private int getSoundVolume(File soundFile) {
        // total counts samples whose magnitude exceeds 2000; fewer than 100 such samples means too
        // quiet, and this test runs before the noise test, so a quiet file is never reported as
        // noisy.
        int total = 0;
        int flag = -1;
        FileInputStream in = null;
        List<Integer> sequence = new ArrayList<Integer>();// 存放录音序列
        try {
            long len = soundFile.length();
            in = new FileInputStream(soundFile);

            // Skips the 44-byte canonical WAV header; the rest is read two bytes at a time as
            // 16-bit little-endian samples.
            in.skip(44);

            // The capacity is the sample count implied by the file length; for example, 44 + 32000
            // bytes gives room for 16000 samples.
            List<Short> audioShortList = new ArrayList<>((int) ((len - 44) / 2));
            byte[] sampleBytes = new byte[2];
            int bytesRead = 0;
            while ((bytesRead = in.read(sampleBytes, 0, 2)) != -1) {
                // A read that returns a single byte is skipped, not joined to the next read.
                if (bytesRead != 2)
                    continue;
                short currentSample = byteToShort(sampleBytes);
                if ((currentSample > 2000) || (currentSample < -2000)) {
                    total++;
                }
                audioShortList.add(currentSample);
            }
            // sampleIndex is 1-based; sequence collects the positions of samples beyond ±20000,
            // which isMaxSoundVolume treats as loud.
            int sampleIndex = 1;
            for (int i = 0; i < audioShortList.size(); i++) {
                short currentSample = audioShortList.get(i);
                if (currentSample > 20000 || currentSample < -20000) {
                    sequence.add(sampleIndex);
                }
                sampleIndex++;
            }
            boolean isMax = isMaxSoundVolume(sequence);
            if (total < 100) {
                flag = 1; // 音量太小
            } else if (isMax) {
                flag = 2; // 噪音太大
            } else {
                flag = 0; // 音量正常
            }
        } catch (Exception e) {
            // On any exception flag keeps -1, and the finally block still closes the stream.
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 判断是否为噪音，判断是否有连续的一百
     *
     * @param sequence 序列
     * @return 是否为噪音大
     */
    private boolean isMaxSoundVolume(List<Integer> sequence) {
        boolean isMax = false;// 默认噪音不大
        // Fewer than 100 loud samples cannot form a single block.
        if (sequence.size() < 100) {
            return false;
        }
        // A block is 100 consecutive loud positions that span at most 1000 sample positions; after
        // a match i jumps ahead, so blocks never share entries. More than 12 blocks means too
        // noisy; for example, 1300 closely packed loud samples make 13 blocks.
        int count = 0;
        for (int i = 0; i < sequence.size(); i++) {
            // Stops once fewer than 100 entries remain from i, which keeps sequence.get(i + 99) in
            // range.
            if (!(100 <= sequence.size() - i))
                break;
            // For example, if the first loud sample is at index 5 and the hundredth is at index
            // 900, the span is 895, so the block counts.
            if (1000 >= sequence.get(i + 99) - sequence.get(i)) {
                count += 1;
                i += 99;
            }
        }
        if (count > 12)
            isMax = true;
        return isMax;
    }

    /**
     * 字节转短整型
     *
     * @param b 字节数组
     * @return 短整型
     */
    private short byteToShort(byte[] b) {
        // Little-endian: b[0] is the low byte and b[1] the high byte, and masking with 0xff
        // removes sign extension before the two are combined; for example, bytes 0x10 and 0xFF
        // give 0xFF10, which casts to -240.
        short s0 = (short) (b[0] & 0xff);// 最低位
        short s1 = (short) (b[1] & 0xff);
        s1 <<= 8;
        return (short) (s0 | s1);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timers stops their callbacks from using the recorder and player released
        // here; the delayed runnables check isFinishing for the same reason.
        super.onDestroy();
        if (recorder != null) {
            recorder.stopRecord();
            recorder.release();
            recorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mPlayTime != null) {
            mPlayTime.cancel();
            mPlayTime = null;
        }
        if (mRecordTime != null) {
            mRecordTime.cancel();
            mRecordTime = null;
        }
    }
}
