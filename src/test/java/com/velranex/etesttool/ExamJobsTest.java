/*
 * Runs the exam screens end to end against an ExamServer started for each test. A test fetches and
 * unzips a paper, opens the sound-check screen, and follows it to the city-specific
 * TestExamActivity. It then moves time forward only by idling the main looper, checking progress,
 * countdowns, list rows, recorded takes, interruptions, uploads and score records. setUp grants
 * permissions, mounts storage and feeds a paced synthetic microphone. paper() tells
 * ShadowMediaPlayer the audio length. startExam stores the exam controller in screen so tearDown
 * can destroy it before stopping the server.
 */
package com.velranex.etesttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velranex.etesttool.constant.Constants;
import com.velranex.etesttool.db.ScoreRecordDBManage;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.model.ExamContent;
import com.velranex.etesttool.model.Group;
import com.velranex.etesttool.model.ScoreRecord;
import com.velranex.etesttool.model.Time;
import com.velranex.etesttool.ui.activity.*;
import com.velranex.etesttool.util.FileUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.XmlParseUtils;
import com.velranex.etesttool.util.ZipUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import examserver.ExamServer;

/** The exam screens: timeline, interruptions, the end with upload and score, local score records. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
    /**
     * UID is the member stored on the server with PHONE, and it also names the per-user paper
     * directory built in paper().
     */
    private static final String UID = "700001";
    private static final String PHONE = "13800000001";
    /**
     * Each row holds the city id saved as the area, the paper's exam id, and the activity class
     * the sound-check screen must start. Papers 10003 and 10004 share city 692 but expect
     * different classes, so the choice of screen depends on more than the city.
     */
    private static final Object[][] SCREENS = {{"768", "10001", TestExamActivityShenZhen.class},
            {"400", "10002", TestExamActivityBeiJin.class}, {"692", "10003", TestExamActivityWeiFang.class},
            {"692", "10004", TestExamActivityWeiFangNew.class}, {"695", "10005", TestExamActivityWeiHai.class},
            {"688", "10006", TestExamActivityZiBo.class}, {"687", "10007", TestExamActivityQingDao.class},
            {"401", "10008", TestExamActivityJiangShu.class}, {"639", "10009", TestExamActivityNingBo.class},
            {"640", "10010", TestExamActivityWenZhou.class}};
    private ExamServer server;
    /**
     * Holds the last exam activity opened by startExam. tearDown destroys it if it is still set;
     * the timeline test destroys and clears it for each city itself.
     */
    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a microphone: 16 kHz 16-bit samples, at the pace they come in
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                try {
                    // 16 kHz 16-bit audio is 32 bytes per millisecond, so size/32 makes a read
                    // take as long as real sound would; a 3200-byte read waits 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    // A fixed, non-zero byte pattern makes every take grow beyond its header,
                    // which the timeline test checks at the end.
                    b[off + i] = (byte) (i * 37);
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // Pausing, stopping and destroying in this order runs the screen's own teardown before
            // the server goes away.
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /** The paper as DownLoadUtils leaves it: the stand-in's zip unzipped and parsed; the player knows 0.mp3's length. */
    private Exam paper(String examId) throws Exception {
        Exam exam = new Exam();
        exam.examId = examId;
        // Exam ids starting with "1" fetch from book 301 and all others from book 302, for example
        // 20004 from book 302.
        exam.bookId = examId.startsWith("1") ? "301" : "302";
        exam.examDir = Constants.DIR_DOWNLOAD_EXAM + "exampc/" + UID + "/" + examId + "/";
        exam.zipPath = exam.examDir + examId + ".zip";
        // Clearing the directory first keeps takes and answers from an earlier test out of the
        // folders that later asserts list.
        FileUtils.delAllFile(exam.examDir);
        new File(exam.examDir).mkdirs();
        try (InputStream in = new URL("https://res.exam-service.example/exampaper/" + exam.bookId + "/" + examId + ".zip").openStream()) {
            Files.copy(in, new File(exam.zipPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The paper is parsed from the unzipped exam.xml and event.xml, and examDir is copied into
        // the content for the screen to find its files.
        assertEquals(0, ZipUtils.unzip(exam.zipPath, exam.examDir));
        exam.examContent = XmlParseUtils.parseExam(exam.examDir + "exam.xml");
        exam.eventContent = XmlParseUtils.parseEvent(exam.examDir + "event.xml");
        exam.examContent.examDir = exam.examDir;
        exam.examName = exam.examContent.examName;
        // If lastEnd is 40, the player reports 41600 ms. The screen shows that as 42 s, which is
        // the total the countdown checks use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(exam.examDir + "0.mp3"),
                new ShadowMediaPlayer.MediaInfo((lastEnd(exam) + 2) * 1000 - 400, 0)); // rounds up to whole seconds
        return exam;
    }

    /**
     * Only timeline events count, so a type 3 event never lengthens the paper; with no events the
     * result is 0.
     */
    private static int lastEnd(Exam exam) {
        int end = 0;
        for (Time t : timeline(exam)) {
            end = Math.max(end, Integer.parseInt(t.end));
        }
        return end;
    }

    /** Events on the timeline (type 3 is not), by start. */
    private static List<Time> timeline(Exam exam) {
        // Gathers events from every group, drops type "3", and sorts by numeric start; List.sort
        // is stable, so equal starts keep their group order.
        List<Time> list = new ArrayList<>();
        for (List<Time> times : exam.eventContent.times.values()) {
            for (Time t : times) {
                if (!"3".equals(t.eventType)) {
                    list.add(t);
                }
            }
        }
        list.sort(Comparator.comparingInt(t -> Integer.parseInt(t.start)));
        return list;
    }

    /** Through the sound check screen's start button, as the exam info screen hands the exam on. */
    private TestExamActivity startExam(String cityId, Exam exam, int speed, String specialType, boolean mock) throws Exception {
        // The city id is saved as the area before the sound-check screen is built. The extras
        // mirror what the exam info screen passes.
        UserSharedPreferencesUtils.setAearaInfo(cityId, UserSharedPreferencesUtils.CITY_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPrepareActivity.class)
                .putExtra("intent_exam", exam).putExtra("intent_exam_speed", speed)
                .putExtra("intent_special_type", specialType).putExtra("intent_exam_is_mock", mock);
        Activity prepare = Robolectric.buildActivity(TestPrepareActivity.class, intent).setup().get();
        prepare.findViewById(R.id.btn_test_prepare_ok).performClick();
        // The next activity may start after a delay, so the test waits for it instead of reading
        // it straight after the click.
        TestSupport.waitUntil(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent next = shadowOf(prepare).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        screen = Robolectric.buildActivity(c, next).setup();
        // Runs the tasks already posted on the main looper so the first second of the paper is on
        // screen before the test looks.
        idle(0);
        return (TestExamActivity) screen.get();
    }

    private static void idle(long ms) {
        // Advances Robolectric's main looper clock and runs every task that falls due, which is
        // the only way the exam's timers move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays on until the given second of the paper shows. */
    private static void playTo(Activity a, int s) {
        // Jumps in one step to about a second before the target, then steps 100 ms at a time for
        // up to 2 s so it stops on the exact second. From second 3 to 10 it idles 6000 ms and then
        // steps. The final assert catches both overshooting and stalling.
        idle(Math.max(0, s - second(a) - 1) * 1000L);
        for (int i = 0; i < 20 && second(a) < s; i++) {
            idle(100);
        }
        assertEquals(s, second(a));
    }

    private static int second(Activity a) {
        // The progress bar's value is used as the paper's current second.
        return ((ProgressBar) a.findViewById(R.id.pb_test)).getProgress();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String clock(int s) {
        // For example, 75 becomes "01:15"; it is used for both the playtime and the record-time
        // countdowns.
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** The exam list's rows as the user scrolls through them. */
    private static List<View> rows(Activity a) {
        // Every row is built fresh with a null convertView, so it reflects the adapter's current
        // state and not what was last drawn.
        ListView lv = a.findViewById(R.id.lv_speakExam);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(lv.getAdapter().getView(i, null, lv));
        }
        return rows;
    }

    /** The numbers of the choice and blank rows. */
    private static List<String> numbers(Activity a) {
        // Only rows with a visible tv_number, the choice and blank rows, contribute a number.
        List<String> numbers = new ArrayList<>();
        for (View row : rows(a)) {
            TextView number = row.findViewById(R.id.tv_number);
            if (number != null && number.getVisibility() == View.VISIBLE) {
                numbers.add(number.getText().toString());
            }
        }
        return numbers;
    }

    /** Visible texts under a view. */
    private static String texts(View v) {
        // Depth-first over visible views only: each TextView, EditText included, adds its text and
        // '|', and hidden subtrees add nothing.
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static List<String> titles(Group g) {
        // The order is chooses, blanks, repeats, questions, huaTis, which is the order checkGroup
        // expects the item rows to follow.
        List<String> l = new ArrayList<>();
        g.chooses.forEach(c -> l.add(c.title));
        g.blanks.forEach(c -> l.add(c.title));
        g.repeats.forEach(c -> l.add(c.title));
        g.questions.forEach(c -> l.add(c.title));
        g.huaTis.forEach(c -> l.add(c.title));
        return l;
    }

    /** A picture opens large on a tap and closes on the next. */
    private static void picture(Activity a, View v) {
        // The large picture layer rl_img must appear on the first tap and be gone after a tap on
        // the displayed image.
        v.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_img).getVisibility());
        a.findViewById(R.id.iv_display).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_img).getVisibility());
    }

    /** A group's rows: name, description or picture, one row per item (+ the whole answer); picks and inputs. */
    private static void checkGroup(Activity a, Group g, boolean whole, String... answers) {
        // Expects two header rows, one row per item, and one more for a whole answer; a group of
        // two choices gives 4 rows.
        List<View> rows = rows(a);
        List<String> titles = titles(g);
        assertEquals(2 + titles.size() + (whole ? 1 : 0), rows.size());
        assertTrue(texts(rows.get(0)).contains(g.groupName));
        if (g.groupDesc.endsWith(".png")) {
            picture(a, rows.get(1).findViewById(R.id.rl_speakExam_groupImage));
        } else {
            assertTrue(texts(rows.get(1)).contains(g.groupDesc));
        }
        // A ".png" title is checked as a picture that opens; any other title must appear with
        // "###" turned into line breaks.
        for (int i = 0; i < titles.size(); i++) {
            View row = rows.get(i + 2);
            if (titles.get(i).endsWith(".png")) {
                picture(a, row.findViewById(R.id.rl_huati_title));
            } else {
                assertTrue(texts(row), texts(row).contains(titles.get(i).replace("###", "\n")));
            }
            // Items with no answer given pick "B". The letter maps to an option index, so "B"
            // minus 'A' gives child 1.
            String answer = answers.length > i ? answers[i] : "B";
            if ("1".equals(g.groupType)) {
                ViewGroup options = row.findViewById(R.id.ll_choose_options);
                assertEquals(g.chooses.get(i).options.size(), options.getChildCount());
                options.getChildAt(answer.charAt(0) - 'A').performClick();
                // The row is fetched again after the click, so the highlight check reads the
                // adapter's stored choice and not just the clicked view.
                View picked = ((ViewGroup) rows(a).get(i + 2).findViewById(R.id.ll_choose_options)).getChildAt(answer.charAt(0) - 'A');
                assertEquals(a.getResources().getColor(R.color.test_item_selected_bg), ((ColorDrawable) picked.getBackground()).getColor());
            } else if ("4".equals(g.groupType)) {
                ((EditText) row.findViewById(R.id.et_blank_info)).setText(answer);
            }
        }
        if (whole) {
            // The whole-answer row shows the first item's title again.
            assertTrue(texts(rows.get(rows.size() - 1)).contains(titles.get(0)));
        }
    }

    /**
     * For each city screen it plays every timeline event in order and checks rows, speed,
     * countdowns and recordings. It then walks the part popup, the next and previous buttons, and
     * finally the size of the saved takes.
     */
    @Test
    public void timelineRunsOnEveryCityScreen() throws Exception {
        TestSupport.storeMember(server, UID, PHONE);
        // The catalogue is read from the same data the server uses, so the popup's part names are
        // compared with it.
        List<Map<String, Object>> catalogue = new Gson().fromJson(Files.newBufferedReader(new File("stubs/server/data/catalogue.json").toPath()), List.class);
        for (int c = 0; c < SCREENS.length; c++) {
            Exam exam = paper((String) SCREENS[c][1]);
            // The expectations come from a fresh parse, separate from the objects handed to the
            // screen.
            ExamContent parsed = XmlParseUtils.parseExam(exam.examDir + "exam.xml");
            int total = lastEnd(exam) + 2;
            TestExamActivity a = startExam((String) SCREENS[c][0], exam, TestExamActivity.EXAM_SPEED_LOW, "0", false);
            assertEquals(SCREENS[c][2], a.getClass());
            assertEquals(exam.examName, text(a, R.id.tv_title_middle));
            List<Time> events = timeline(exam);
            Map<String, List<String>> numbers = new HashMap<>();
            File folder = null;
            for (Time t : events) {
                int start = Integer.parseInt(t.start);
                playTo(a, start);
                // The countdown is the total minus the current second; with a total of 42 at
                // second 10 it shows "00:32".
                assertEquals(clock(total - start), text(a, R.id.tv_test_playtime));
                Object player = ReflectionHelpers.getField(a, "mMediaPlayer");
                // Events flagged "1" play at 0.8 speed and all others at normal speed.
                assertEquals("1".equals(t.flag) ? 0.8f : 1f, (float) ReflectionHelpers.getField(player, "mSpeed"), 0.001f);
                int g = 0;
                while (!parsed.group.get(g).id.equals(t.groupId)) {
                    g++;
                }
                Group group = parsed.group.get(g);
                boolean whole = false;
                for (Time e : events) {
                    // A whole answer exists when a type "6" group has an event whose titleId is
                    // "-1".
                    whole |= "6".equals(group.groupType) && e.groupId.equals(group.id) && "-1".equals(e.titleId);
                }
                List<View> rows = rows(a);
                assertTrue(texts(rows.get(0)).contains(group.groupName));
                // Event type "2" shows the group, type "4" plays one item, and any other type
                // records.
                if ("2".equals(t.eventType)) {
                    checkGroup(a, group, whole);
                    numbers.put(group.id, numbers(a));
                } else if ("4".equals(t.eventType)) {
                    // During a type "4" event only the row of the item being played shows the
                    // playing icon. Type "5" groups use the repeat icon and the others the
                    // question icon.
                    int icon = "5".equals(group.groupType) ? R.id.iv_repeat_recoding : R.id.iv_question_recoding;
                    List<String> ids = new ArrayList<>();
                    group.repeats.forEach(r -> ids.add(r.id));
                    group.questions.forEach(q -> ids.add(q.id));
                    for (int i = 2; i < rows.size(); i++) {
                        boolean read = i - 2 < ids.size() && ids.get(i - 2).equals(t.titleId);
                        assertEquals(read ? View.VISIBLE : View.GONE, rows.get(i).findViewById(icon).getVisibility());
                    }
                } else {
                    assertEquals(View.VISIBLE, a.findViewById(R.id.ll_speakExam_record).getVisibility());
                    // The record countdown starts at end minus start, and after one second both it
                    // and the paper's progress move on, so recording does not halt the clock.
                    int window = Integer.parseInt(t.end) - start;
                    assertEquals(clock(window), text(a, R.id.tv_test_recordTime));
                    // Takes go into the first folder under examDir/2, named with the suffix
                    // _titleType_groupId_titleId.
                    folder = new File(exam.examDir + "2").listFiles()[0];
                    String take = "_" + t.titleType + "_" + t.groupId + "_" + t.titleId;
                    // Type "6" groups, and type "5" items other than the whole answer, record
                    // through MediaRecorder to .amr. The rest write .wav from the microphone
                    // source.
                    if ("6".equals(group.groupType) || "5".equals(group.groupType) && !"-1".equals(t.titleId)) {
                        String out = shadowOf((MediaRecorder) ReflectionHelpers.getField(a, "mMediaRecorder")).getOutputPath();
                        assertTrue(out, out.startsWith(folder.getPath() + "/") && out.endsWith(take + ".amr"));
                    } else {
                        assertEquals(1, folder.list((d, n) -> n.endsWith(take + ".wav")).length);
                    }
                    idle(1000);
                    assertEquals(clock(window - 1), text(a, R.id.tv_test_recordTime));
                    assertEquals(start + 1, second(a));
                }
            }
            // the part popup lists the city's parts and jumps to the chosen one's first group: a group a part, but on
            // Weifang's new paper 听后选择 is groups 1-3 and 听后记录并转述 groups 4-8; next and previous move by events;
            // a group shown again keeps the numbers of the straight run
            int[][] visits = "10004".equals(exam.examId) ? new int[][]{{0, 0}, {2, 8}, {3, 9}, {1, 3}} : new int[][]{{1, 1}};
            List<String> expected = new ArrayList<>();
            // The first entry of each catalogue part is its name, which is what the popup must
            // list, in order.
            for (Map<String, Object> p : catalogue) {
                if (exam.examId.equals(p.get("examId"))) {
                    ((List<List<String>>) p.get("parts")).forEach(part -> expected.add(part.get(0)));
                }
            }
            Group shown = null;
            for (int[] visit : visits) {
                a.findViewById(R.id.tv_title_right).performClick();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                ListView parts = popup.getContentView().findViewById(R.id.lv_select_group_type);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < parts.getAdapter().getCount(); i++) {
                    names.add((String) parts.getAdapter().getItem(i));
                }
                assertEquals(expected, names);
                parts.performItemClick(parts, visit[0], visit[0]);
                idle(0);
                shown = parsed.group.get(visit[1]);
                assertTrue(texts(rows(a).get(0)).contains(shown.groupName));
                assertEquals(numbers.get(shown.id), numbers(a));
            }
            // Starting from the first event of the last group shown, next moves to the following
            // timeline event and last moves back. The numbers must then match what the straight
            // run recorded.
            Time first = exam.eventContent.times.get(shown.id).get(0);
            playTo(a, Integer.parseInt(first.start));
            Time after = events.get(events.indexOf(first) + 1);
            a.findViewById(R.id.iv_test_next).performClick();
            idle(0);
            playTo(a, Integer.parseInt(after.start));
            a.findViewById(R.id.iv_test_last).performClick();
            idle(0);
            playTo(a, Integer.parseInt(first.start));
            assertEquals(numbers.get(shown.id), numbers(a));
            screen.pause().stop().destroy();
            screen = null;
            // Once the screen is destroyed, every take in the recording folder must be longer than
            // 44 bytes, the size of the bare WAV header.
            for (File take : folder.listFiles()) {
                assertTrue(take.getName(), take.length() > 44);
            }
        }
    }

    /**
     * With question 0 of group 1 turned into a picture, row 2 shows the picture block. Handing
     * that row back as convertView for either header row must hide the block again.
     */
    @Test
    public void headerRowsReusingAPictureQuestionRowHideThePicture() throws Exception {
        Exam exam = paper("10005");
        exam.examContent.group.get(1).questions.get(0).title = "q.png";
        TestExamActivity a = startExam("695", exam, 100, "0", false);
        playTo(a, 15);
        ListView list = (ListView) a.findViewById(R.id.lv_speakExam);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_iv_title).getVisibility());
        for (int header = 0; header < 2; header++) {
            assertEquals(View.GONE, list.getAdapter().getView(header, row, list).findViewById(R.id.ll_iv_title).getVisibility());
        }
    }

    @Test
    public void aPaperThatCannotBeSetUpClosesTheScreen() throws Exception {
        // a situational group with a whole-answer event but no question to copy
        Exam exam = paper("10005");
        Group group = exam.examContent.group.get(1);
        group.questions.clear();
        exam.eventContent.times.get(group.id).get(0).titleId = "-1";
        // The screen is expected to be finishing straight after startup, with nothing played.
        assertTrue(startExam("695", exam, 100, "0", false).isFinishing());
    }

    /**
     * Checks that audio-focus loss, a call, the home key, the background, focus loss while
     * recording, and the screen turning off each hold or roll back the paper. Leaving through the
     * exit dialog then reports progress and quit notices to the server.
     */
    @Test
    public void interruptionsPauseTheExamAndAreReported() throws Exception {
        TestSupport.storeMember(server, UID, PHONE);
        Exam exam = paper("10001");
        TestExamActivity a = startExam("768", exam, 100, "0", false);
        TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        playTo(a, 1);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(3000);
        // During a transient focus loss, three seconds pass without the paper moving past second
        // 1.
        assertEquals(1, second(a));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        playTo(a, 2);

        // a call (3: the recording window 3..7 is dropped and recorded again), the home key and the background
        playTo(a, 3);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(3000);
        assertEquals(3, second(a));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
        // When the call ends the paper resumes at 2, one second before where it stopped, so the
        // window starting at 3 is entered again.
        assertEquals(2, second(a));
        playTo(a, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_speakExam_record).getVisibility());
        playTo(a, 9);
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        screen.pause().stop();
        idle(3000);
        // After the home key and stop, three seconds pass at second 9 without change.
        assertEquals(9, second(a));
        screen.restart().start().resume();
        playTo(a, 10);

        // focus lost while recording (33..43) deletes the take; the window is recorded again from its start
        playTo(a, 35);
        File folder = new File(exam.examDir + "2").listFiles()[0];
        // The take of the whole answer of group 3 at title type 7 exists while recording, is
        // deleted on focus loss, and is created again once recording restarts at 33.
        assertEquals(1, folder.list((d, n) -> n.endsWith("_7_3_-1.wav")).length);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(0, folder.list((d, n) -> n.endsWith("_7_3_-1.wav")).length);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(0);
        playTo(a, 33);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_speakExam_record).getVisibility());
        assertEquals(1, folder.list((d, n) -> n.endsWith("_7_3_-1.wav")).length);

        a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        a.onBackPressed();
        // The exit prompt: cancel keeps the exam open and confirm finishes it.
        Dialog ask = dialog("是否退出考试，您的成绩将不会保存。");
        ask.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ask.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(a.isFinishing());
        String progress = "listenExamScoreProgressNoticeForPhone mode=1 status=";
        String quit = "quitListenExamScoreNoticeForPhone mode=1 status=";
        // Both progress notices (status 0 and 30) and quit notices with statuses 2 to 5 must
        // arrive; the status 30 progress notice must be sent exactly once.
        TestSupport.waitUntil(() -> Arrays.asList(progress + "0 ", progress + "30 ", quit + "2", quit + "3", quit + "4", quit + "5")
                .stream().allMatch(n -> server.notices(UID).stream().anyMatch(m -> m.startsWith(n))));
        assertEquals(1, server.notices(UID).stream().filter(m -> m.startsWith(progress + "30 ")).count());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog whose message starts so. */
    private static Dialog dialog(String message) throws InterruptedException {
        // The dialog may appear after background work, so the test waits for a showing dialog
        // whose message has this prefix.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_message).startsWith(message));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A mock exam, with its part button hidden and its previous and next buttons invisible, is
     * answered and played to the end. The upload then succeeds and the graded score shows on the
     * info screen and in the home screen's records.
     */
    @Test
    public void theEndUploadsTheAnswersAndTheGradedScoreShows() throws Exception {
        TestSupport.storeMember(server, UID, PHONE);
        Exam exam = paper("10003");
        TestExamActivity a = startExam("692", exam, 100, "0", true);
        assertEquals(View.GONE, a.findViewById(R.id.tv_title_right).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_test_last).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_test_next).getVisibility());
        checkGroup(a, exam.examContent.group.get(0), false, "B", "A");
        // Seven seconds in, the screen shows the second group, the blanks.
        idle(7000);
        checkGroup(a, exam.examContent.group.get(1), false, "music", "Monday");
        // blanks go on numbering after the two choices before them
        assertEquals("3. ", ((TextView) rows(a).get(2).findViewById(R.id.tv_number)).getText().toString());
        // Idles the rest of the paper's rounded length, up to lastEnd plus 2 seconds in total.
        idle((lastEnd(exam) + 2 - 7) * 1000L);
        Dialog done = dialog("成绩上传成功！预计半小时后可查看答案");

        File folder = new File(exam.examDir + "2").listFiles(File::isDirectory)[0];
        List<String> files = Arrays.asList(folder.list());
        // After the end, WAV takes have all become MP3s, such as the whole-answer take of group 3
        // ending _2_3_-1.mp3.
        assertTrue(files.toString(), files.stream().noneMatch(n -> n.endsWith(".wav")));
        assertTrue(files.toString(), files.stream().anyMatch(n -> n.endsWith("_2_3_-1.mp3")));
        // Each line is groupId#@#groupType#@#item number#@#answer with CRLF endings, so the first
        // blank is "2#@#4#@#1#@#music".
        assertEquals("1#@#1#@#1#@#B\r\n1#@#1#@#2#@#A\r\n2#@#4#@#1#@#music\r\n2#@#4#@#2#@#Monday\r\n", read(folder, "answer.txt"));
        assertTrue(read(folder, "examResult.txt").startsWith("exampc#@#null#@#" + UID + "#@#10003#@#1#@#4#@#2#@#"));
        assertFalse(read(folder, "log.log").isEmpty());
        // The answer folder is also packed as a zip beside it, the file that gets uploaded.
        assertTrue(ZipUtils.isZip(folder.getPath() + ".zip"));
        done.findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(a.isFinishing());

        // graded: B right (1.5), blank "music" right (1) of 25
        Activity info = Robolectric.buildActivity(TestInfoActivity.class, new Intent().putExtra("intent_exam", exam)
                .putExtra("intent_special_type", "0")).setup().get();
        // The score is fetched after grading, so the test waits until the info screen shows it.
        TestSupport.waitUntil(() -> text(info, R.id.tv_test_info_score).equals("最近成绩：2.5分"));
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The third home tab lists the records, with score over total and the mock-exam label.
        home.findViewById(R.id.rb_home_3).performClick();
        TestSupport.waitUntil(() -> texts(home.findViewById(R.id.rlv_exam_records)).contains("2.5/25"));
        assertTrue(texts(home.findViewById(R.id.rlv_exam_records)).contains("模拟考试"));
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The member is set locally but not yet known to the server, so the upload is refused and the
     * record is saved. After the member is stored, it uploads from the score records screen, and
     * an added record whose zip does not exist fails with an error.
     */
    @Test
    public void refusedUploadIsSavedAndUploadedFromTheScoreRecords() throws Exception {
        // a member the stand-in doesn't know (yet): it refuses the answers
        UserSharedPreferencesUtils.setUserId(UID);
        Exam exam = paper("20004");
        TestExamActivity a = startExam("695", exam, 100, "7", true);
        assertEquals(View.GONE, a.findViewById(R.id.tv_title_right).getVisibility());
        idle((lastEnd(exam) + 2) * 1000L);
        // The first dialog reports the failed upload; cancelling it leads to the saved-record
        // dialog.
        dialog("成绩上传失败！").findViewById(R.id.tv_dialog_cancel).performClick();
        dialog("学习记录保存成功！").findViewById(R.id.tv_dialog_sure).performClick();
        assertTrue(a.isFinishing());

        ScoreRecord gone = new ScoreRecord();
        gone.examName = "旧记录";
        gone.zipPath = exam.examDir + "2/gone.zip";
        // This record's zip was never written, so its upload must fail later.
        ScoreRecordDBManage.getInstance(a).saveScoreRecord(gone, Long.parseLong(UID));
        TestSupport.storeMember(server, UID, PHONE);
        // TestSupport.follow is expected to open the score records screen.
        Activity records = TestSupport.follow(a);
        assertTrue(records instanceof ScoreRecodActivity);
        View list = records.findViewById(R.id.rlv_scores);
        TestSupport.waitUntil(() -> texts(list).contains(exam.examName) && texts(list).contains("旧记录"));
        // not graded yet: no score, no total
        assertTrue(texts(list).contains("0/0") && !texts(list).contains("null"));
        ((ViewGroup) list).getChildAt(1).findViewById(R.id.btn_record_upload).performClick();
        // The exam's record, at child 1 below the one saved later, uploads successfully and then
        // leaves the list.
        dialog("成绩上传成功！").findViewById(R.id.tv_dialog_sure).performClick();
        idle(100);
        assertFalse(texts(list).contains(exam.examName));
        ((ViewGroup) list).getChildAt(0).findViewById(R.id.btn_record_upload).performClick();
        idle(100);
        // The missing zip raises an error toast and removes the record, leaving the empty-list
        // text and no rows in the database for UID.
        assertEquals("文件错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list).contains("暂无记录"));
        assertTrue(ScoreRecordDBManage.getInstance(a).getScoreListByUser(UID).isEmpty());
    }
}
