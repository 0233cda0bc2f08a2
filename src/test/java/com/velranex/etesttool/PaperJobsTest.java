/*
 * Follows a paper from a tap in home's lists through download and MD5 check to the info,
 * sound-check and exam screens, with the ExamServer answering. setUp clears the app's folders,
 * picks a city, enters as a guest and starts HomeActivity, and every test drives that activity
 * through tap, tapSpecialPaper and tapMockPaper. Failure paths are reached in two ways: by
 * corrupting the downloaded zip, or by calling the mock fragment's onNetSuccess directly with a
 * handmade response. Audio comes from ShadowAudioRecord and ShadowMediaPlayer, and time is moved
 * on by idling the main looper for fixed spans.
 */
package com.velranex.etesttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velranex.etesttool.constant.Constants;
import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.reponse.GetExamUrlResponse;
import com.velranex.etesttool.http.reponse.GetMD5Response;
import com.velranex.etesttool.http.reponse.UploadResponse;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.ui.activity.HomeActivity;
import com.velranex.etesttool.ui.activity.TestExamActivity;
import com.velranex.etesttool.ui.activity.TestInfoActivity;
import com.velranex.etesttool.ui.activity.TestPrepareActivity;
import com.velranex.etesttool.ui.fragment.BaseFragment;
import com.velranex.etesttool.util.FileUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.ZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.IntUnaryOperator;

import examserver.ExamServer;

/** A paper from a tap in the lists up to the exam screen: download and check, exam info, sound check. */
@RunWith(RobolectricTestRunner.class)
public class PaperJobsTest {
    /**
     * The paper the mock-tab tests tap; it has ten groups.
     */
    private static final String NEW_PAPER = "潍坊听说模拟（新题型）";
    /**
     * Fragment tag of the mock-paper tab, used to find its list and to call its onNetSuccess.
     */
    private static final String MOCK = "simulationFragment";
    private ExamServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // no paper from another test (the app's folders stay for the run)
        FileUtils.delAllFile(Constants.DIR_ROOT);
        TestSupport.agreeAndChooseCity("37", "山东", "692", "潍坊");
        Activity login = TestSupport.launch();
        click(login.findViewById(R.id.tv_login_guest));
        // The guest tap starts the next activity, which is then started here from its recorded
        // intent.
        home = (HomeActivity) TestSupport.start(next(login));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every delayed message due in that span,
        // which drives the app's timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks and idles: ButterKnife takes no click until the main looper has run. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static Intent next(Activity a) throws Exception {
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String started(Intent i) {
        return i.getComponent().getClassName();
    }

    private static Exam exam(Intent i) {
        return (Exam) i.getSerializableExtra("intent_exam");
    }

    private BaseFragment fragment(String tag) {
        return (BaseFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The list's rows, once loaded, laid out whole. */
    private static View[] rows(RecyclerView list) throws Exception {
        // Waits for the adapter's data, then measures and lays out the list on a fixed 1080 by
        // 4000 area. Without that layout the RecyclerView would have no row views to tap.
        TestSupport.waitUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getChildAt(i);
        }
        return rows;
    }

    /** Taps the row showing name in the list of the fragment under tag. */
    private void tap(String tag, String name) throws Exception {
        // The special tabs use different list and name-view ids from the mock tab.
        boolean parts = tag.equals("specialFragment");
        for (View row : rows((RecyclerView) fragment(tag).getView().findViewById(parts ? R.id.rlv_special : R.id.rlv_simulation))) {
            if (text(row.findViewById(parts ? R.id.tv_special_name : R.id.tv_similation_name)).equals(name)) {
                click(row);
                return;
            }
        }
        // No row with that name fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    /** The part 听后复述, then its paper; what that starts. */
    private Intent tapSpecialPaper() throws Exception {
        tap("specialFragment", "听后复述");
        // Tapping the part opens a list under the specialListFragment tag, and the paper is tapped
        // there.
        tap("specialListFragment", "听后复述专项（一）");
        return next(home);
    }

    /** The mock tab at a speed, then the new Weifang paper (ten groups); what that starts. */
    private Intent tapMockPaper(int speedButton) throws Exception {
        click(home.findViewById(R.id.rb_home_2));
        click(fragment(MOCK).getView().findViewById(speedButton));
        tap(MOCK, NEW_PAPER);
        return next(home);
    }

    @Test
    public void papersAreDownloadedCheckedAndOpened() throws Exception {
        Intent special = tapSpecialPaper();
        assertEquals(TestPrepareActivity.class.getName(), started(special));
        // The special paper goes straight to TestPrepareActivity, skipping the info screen, with
        // intent_exam_is_mock set and special type 50.
        assertTrue(special.getBooleanExtra("intent_exam_is_mock", false));
        assertEquals("50", special.getStringExtra("intent_special_type"));

        Intent info = tapMockPaper(R.id.rb_simulation_speed_middle);
        assertEquals(TestInfoActivity.class.getName(), started(info));
        Exam exam = exam(info);
        // Ten groups in the content and ten entries in the times; mp3Size must equal the length of
        // 0.mp3 in the unpacked folder.
        assertEquals(10, exam.examContent.group.size());
        assertEquals(10, exam.eventContent.times.size());
        assertEquals(String.valueOf(new File(exam.examDir, "0.mp3").length()), exam.examContent.mp3Size);

        // on disk already: checked again, not downloaded again
        File zip = new File(exam.zipPath);
        // Stamping an old modification time marks the zip: a second download would leave a
        // different time.
        assertTrue(zip.setLastModified(1000000000L));
        tap(MOCK, NEW_PAPER);
        assertEquals(TestInfoActivity.class.getName(), started(next(home)));
        assertEquals(1000000000L, zip.lastModified());
    }

    @Test
    public void damagedPaperIsOfferedAgainFromTheBackupOrDeleted() throws Exception {
        Exam exam = exam(tapMockPaper(R.id.rb_simulation_speed_middle));
        File zip = new File(exam.zipPath);

        // an MD5 that doesn't match: the dialog offers a new download, which takes the backup address
        Files.write(zip.toPath(), "damaged".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        tap(MOCK, NEW_PAPER);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("试卷文件校验失败（错误代码：105），是否重新下载？", text(dialog.findViewById(R.id.tip_tv_socre)));
        // The mismatching zip is already removed while the dialog is still open.
        assertFalse(zip.exists());
        click(dialog.findViewById(R.id.tv_jixutixing));
        Exam again = exam(next(home));
        // The new download goes through the backup address, which isBackUp and isBackupUsed
        // record.
        assertEquals(1, again.isBackUp);
        assertEquals(1, again.isBackupUsed);

        // not a zip, and an exam.xml that doesn't parse, each with the server's MD5
        File dir = new File(exam.examDir, "bad");
        // An exam.xml cut off inside a tag, zipped to bad.zip in the paper's folder. That zip
        // unpacks, but its XML fails to parse.
        FileUtils.writeTxtToFile("<exam examId='10004'><group", dir + "/", "exam.xml");
        ZipUtils.zip(dir.getPath(), exam.examDir);
        byte[][] bad = {"not a zip".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(dir + ".zip").toPath())};
        String[] toasts = {"试卷无效，请重新下载", "试卷包被损坏，请重新下载"};
        for (int i = 0; i < 2; i++) {
            Files.write(zip.toPath(), bad[i]);
            GetMD5Response md5 = new GetMD5Response();
            md5.status = "0";
            // Taking the MD5 from the bad bytes makes the check pass, so the failure comes from
            // unpacking in the first round and from parsing in the second.
            md5.MD5 = FileUtils.getFileMD5String(zip);
            // Calls the fragment's handler directly, as if the MD5 request had just answered.
            fragment(MOCK).onNetSuccess(HttpConstants.ACTION_GET_EXAM_MD5, md5);
            // Each round ends with its own toast and with the zip deleted.
            assertEquals(toasts[i], toast());
            assertFalse(zip.exists());
        }
    }

    @Test
    public void failedDownloadFallsBackToTheStreamOnce() throws Exception {
        File zip = new File(exam(tapMockPaper(R.id.rb_simulation_speed_middle)).zipPath);
        GetExamUrlResponse url = new GetExamUrlResponse();
        url.status = "0";
        url.examUrl = "https://res.exam-service.example/exampaper/301/none.zip";
        // The zip is deleted and the fragment is handed an address with no file behind it; the
        // paper still opens.
        zip.delete();
        fragment(MOCK).onNetSuccess(HttpConstants.ACTION_GET_EXAM_URL, url);
        assertEquals(TestInfoActivity.class.getName(), started(next(home)));

        // the stream fails too: it gives up with its code
        server.stop();
        zip.delete();
        fragment(MOCK).onNetSuccess(HttpConstants.ACTION_GET_EXAM_URL, url);
        TestSupport.waitUntil(() -> toast() != null && toast().contains("113"));
        assertEquals("试卷下载失败（错误代码：113），请稍后重试", toast());
        assertEquals(View.GONE, home.findViewById(R.id.rl_loading).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Uploads a score as the exam screen does: 1/1 and 2/1 right, 1 + 1.5 points. */
    private static void uploadScore(String examId) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "score");
        // One result line and two answer lines. Per the Javadoc these score 1 + 1.5 = 2.5, which
        // the info screen later shows as the last score.
        FileUtils.writeTxtToFile("exampc#@#null#@#" + UserSharedPreferencesUtils.getUserId() + "#@#" + examId
                + "#@#1#@#4#@#2#@#2024-05-01 10:00#@#-#@#1#@#1\n", dir + "/", "examResult.txt");
        FileUtils.writeTxtToFile("1#@#1#@#1#@#B\n2#@#1#@#1#@#B\n", dir + "/", "answer.txt");
        // Zips the score folder into score.zip beside it.
        ZipUtils.zip(dir.getPath(), dir.getParent() + "/");
        File zip = new File(dir + ".zip");
        List<MResponse> reply = new ArrayList<>();
        NetRequestUtil.getInstance().upLoadFile("https://exam.example/examscore/SimplUploadFileServlet?filename=s.zip&fileSize="
                + zip.length() + "&scoreId=1", null, Collections.singletonMap("file", zip), "upload", UploadResponse.class,
                new NetRequestUtil.NetUpLoadFileListener() {
                    public void onLoading(long current, boolean up, String tag) { }
                    public void onSuccess(MResponse r, String tag) { reply.add(r); }
                    // Failure adds null, and the cast below then throws NullPointerException.
                    public void onFailed(String tag, Throwable t, String code) { reply.add(null); }
                });
        TestSupport.waitUntil(() -> !reply.isEmpty());
        assertEquals("0", ((UploadResponse) reply.get(0)).status);
    }

    @Test
    public void examInfoShowsPartsPointsAndLastScoreAndOpensTheSoundCheck() throws Exception {
        Intent info = tapMockPaper(R.id.rb_simulation_speed_low);
        // Before any practice the score line shows none; after uploadScore it shows 2.5 points.
        String[] lastScore = {"最近成绩：暂未练习", "最近成绩：2.5分"};
        for (int mock = 0; mock < 2; mock++) {
            // The same info intent is started twice, once for each button.
            Activity a = TestSupport.start(info);
            TestSupport.waitUntil(() -> !text(a, R.id.tv_test_info_groups).isEmpty());
            assertEquals("听说模拟", text(a, R.id.tv_title_middle));
            assertEquals("潍坊听说模拟\r\n(新题型）", text(a, R.id.tv_test_info_name));
            assertEquals("共4个部分", text(a, R.id.tv_test_info_groups));
            // Four parts totalling 30.0 points: 6 + 10 + 6 + 8.
            assertEquals("共30.0分", text(a, R.id.tv_test_info_total_points));
            assertEquals(lastScore[mock], text(a, R.id.tv_test_info_score));
            StringBuilder parts = new StringBuilder();
            for (View row : rows((RecyclerView) a.findViewById(R.id.rlv_test_info))) {
                parts.append(text(row.findViewById(R.id.tv_test_info_group))).append(' ')
                        .append(text(row.findViewById(R.id.tv_test_info_point))).append(';');
            }
            assertEquals("听后选择 共6分;听后记录并转述 共10分;听后复述 共6分;听后朗读 共8分;", parts.toString());

            click(a.findViewById(mock == 0 ? R.id.btn_test_info_practice : R.id.btn_test_info_mock));
            Intent prepare = next(a);
            assertEquals(TestPrepareActivity.class.getName(), started(prepare));
            // The default is the opposite of the expected value, so a missing extra fails in
            // either round.
            assertEquals(mock == 1, prepare.getBooleanExtra("intent_exam_is_mock", mock == 0));
            // Speed 80 comes from the low button chosen in tapMockPaper.
            assertEquals(80, prepare.getIntExtra("intent_exam_speed", 0));
            assertEquals("0", prepare.getStringExtra("intent_special_type"));
            assertEquals("10004", exam(prepare).examId);
            assertTrue(a.isFinishing());
            if (mock == 0) {
                // The score is uploaded after the practice round, so the mock round finds a last
                // score.
                uploadScore("10004");
            }
        }
    }

    /** The sound check, from the info screen's practice or mock button. */
    private Intent prepareIntent(boolean mock, int speedButton) throws Exception {
        Activity info = TestSupport.start(tapMockPaper(speedButton));
        click(info.findViewById(mock ? R.id.btn_test_info_mock : R.id.btn_test_info_practice));
        return next(info);
    }

    /** A microphone giving f's samples (none if null) at the pace of 16 kHz 16-bit audio. */
    private static ShadowAudioRecord.AudioRecordSource mic(IntUnaryOperator f) {
        // The sample counter is kept across reads, so f gets a continuous index.
        int[] n = {0};
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                try {
                    // 16 kHz 16-bit mono is 32000 bytes a second, or 32 bytes a millisecond, so
                    // each read sleeps size/32 ms; a 3200-byte read sleeps 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Each sample is written little-endian, low byte first; an odd last byte is left
                // untouched.
                for (int i = 0; f != null && i + 1 < size; i += 2) {
                    int s = f.applyAsInt(n[0]++);
                    b[offset + i] = (byte) s;
                    b[offset + i + 1] = (byte) (s >> 8);
                }
                // With no source, each read returns 0 bytes, so the file gets only its header.
                return f == null ? 0 : size;
            }
        };
    }

    /**
     * Builds an android.resource URI for a raw resource id in the app's package.
     */
    private static DataSource prompt(int raw) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw));
    }

    private static int wheel(Activity a, int id) {
        // Reads the wheel view's private progress field by reflection.
        return ReflectionHelpers.getField(a.findViewById(id), "progress");
    }

    @Test
    public void soundCheckRecordsPlaysBackAndJudgesTheTake() throws Exception {
        Intent prepare = prepareIntent(true, R.id.rb_simulation_speed_middle);
        File take = new File(Constants.DIR_RECORD_EXAM, "RecordTest.wav");
        // ShadowMediaPlayer needs every source registered with a duration before it can prepare:
        // 10 s for the take and 1 s for each prompt.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Registers every raw id from prompt_can_record to prompt_normal, which takes those ids to
        // be consecutive.
        for (int raw = R.raw.prompt_can_record; raw <= R.raw.prompt_normal; raw++) {
            ShadowMediaPlayer.addMediaInfo(prompt(raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow in creation order, so sources and states can be checked
        // later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A fixed seed makes the noise take the same on every run.
        Random r = new Random(7);
        // quiet; noise clipped at full scale; normal
        Object[][] takes = {
                {mic(i -> (int) (1500 * Math.sin(i / 5.0))), "声音太小", false, R.raw.prompt_too_quiet},
                {mic(i -> (int) Math.max(-32768, Math.min(32767, r.nextGaussian() * 30000))), "噪音太大", false, R.raw.prompt_too_noisy},
                {mic(i -> (int) (8000 * Math.sin(i / 5.0))), "声音正常", true, R.raw.prompt_normal},
        };
        for (Object[] t : takes) {
            Activity a = TestSupport.start(prepare);
            int first = players.size();
            ShadowAudioRecord.setSource((ShadowAudioRecord.AudioRecordSource) t[0]);
            click(a.findViewById(R.id.ib_test_pre_record));
            assertEquals("正在录音...", toast());
            // 44 bytes of WAV header plus 48000 bytes of samples is 1.5 s at 32000 bytes a second,
            // so recording is under way.
            TestSupport.waitUntil(() -> take.length() > 44 + 48000);
            // Time moves in steps: after 5 s the wheel has advanced, after 10 s processing is
            // announced, and 300 ms later the verdict shows.
            idle(5000);
            assertTrue(wheel(a, R.id.pb_test_pre_record) > 0);
            idle(5000);
            assertEquals("音频处理中,请稍候...", toast());
            idle(300);
            assertEquals(t[1], text(a, R.id.tv_sound_volume));
            assertEquals(t[2], a.findViewById(R.id.btn_test_prepare_ok).isEnabled());
            assertEquals(prompt((int) t[3]), players.get(players.size() - 1).getDataSource());
            // the prompt, the take, the closing prompt, each player released when the next starts;
            // then the play button plays the take back
            idle(13000);
            // Every player but the newest has reached END, because each one was released when the
            // next started.
            for (ShadowMediaPlayer done : players.subList(first, players.size() - 1)) {
                assertEquals(ShadowMediaPlayer.State.END, done.getState());
            }
            click(a.findViewById(R.id.iv_test_pre_play));
            ShadowMediaPlayer last = players.get(players.size() - 1);
            assertEquals(DataSource.toDataSource(take.getPath()), last.getDataSource());
            assertTrue(last.isReallyPlaying());
            idle(5000);
            assertTrue(wheel(a, R.id.pb_test_pre_play) > 0);
            idle(6000);
            // the closing prompt follows the check's result, not the end of its sequence
            assertEquals(prompt((boolean) t[2] ? R.raw.prompt_can_record : R.raw.prompt_record_again), players.get(players.size() - 1).getDataSource());
            if ((boolean) t[2]) {
                // OK reports the start and opens Weifang's new screen for this ten-group paper
                click(a.findViewById(R.id.btn_test_prepare_ok));
                Intent exam = next(a);
                // The started class name is the exam activity's name plus a city suffix.
                assertEquals(TestExamActivity.class.getName() + "WeiFangNew", started(exam));
                // A positive scoreId shows the start was reported to the server.
                assertTrue(Long.parseLong(exam.getStringExtra("intent_exam_scoreid")) > 0);
            }
        }
        // a file with no samples asks to allow recording
        Activity a = TestSupport.start(prepare);
        ShadowAudioRecord.setSource(mic(null));
        click(a.findViewById(R.id.ib_test_pre_record));
        idle(10000);
        // Only the 44-byte header was written.
        assertEquals(44, take.length());
        assertEquals("录音文件不正常，请确定是否允许录音权限!", toast());
    }

    @Test
    public void skipReportsTheStartAndOpensTheScreenOfTheSavedCity() throws Exception {
        Intent special = tapSpecialPaper();
        Intent prepare = prepareIntent(false, R.id.rb_simulation_speed_high);
        // the last: the report fails (no server), the exam opens all the same, scoreId "0"
        String[][] cities = {{"754", "ShenZhen"}, {"768", "ShenZhen"}, {"400", "BeiJin"}, {"692", "WeiFangNew"},
                {"401", "JiangShu"}, {"639", "NingBo"}, {"695", "WeiHai"}, {"688", "ZiBo"}, {"687", "QingDao"},
                {"640", "WenZhou"}, {"692", "WeiFang"}, {"1", null}, {"695", "WeiHai"}};
        Set<String> scoreIds = new HashSet<>();
        for (int i = 0; i < cities.length; i++) {
            UserSharedPreferencesUtils.setAearaInfo(cities[i][0], UserSharedPreferencesUtils.CITY_ID);
            // The WeiFang row uses the special paper; every other row uses the practice start of
            // the mock paper.
            boolean old = "WeiFang".equals(cities[i][1]);
            boolean failing = i == cities.length - 1;
            if (failing) {
                server.stop();
            }
            Activity a = TestSupport.start(old ? special : prepare);
            click(a.findViewById(R.id.tv_test_prepare_pass));
            if (cities[i][1] == null) {
                // an unknown city: nothing opens, both buttons usable
                TestSupport.waitUntil(() -> a.findViewById(R.id.tv_test_prepare_pass).isEnabled());
                assertTrue(a.findViewById(R.id.btn_test_prepare_ok).isEnabled());
                assertNull(shadowOf(a).getNextStartedActivity());
                continue;
            }
            Intent exam = next(a);
            assertEquals(TestExamActivity.class.getName() + cities[i][1], started(exam));
            assertEquals(old ? "20006" : "10004", exam(exam).examId);
            assertEquals(old ? 100 : 120, exam.getIntExtra("intent_exam_speed", 0));
            // intent_exam_is_mock is true for the special paper and false for the practice start;
            // the default is the opposite, so a missing extra fails.
            assertEquals(old, exam.getBooleanExtra("intent_exam_is_mock", !old));
            assertEquals(old ? "50" : "0", exam.getStringExtra("intent_special_type"));
            String scoreId = exam.getStringExtra("intent_exam_scoreid");
            assertEquals(failing, "0".equals(scoreId));
            // Every report must give a new scoreId, so adding a repeat to the set fails.
            assertTrue(scoreIds.add(scoreId));
        }
    }
}
