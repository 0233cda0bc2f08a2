/*
 * Drives the home screen's tabs against the ExamServer: the special-practice parts and their
 * papers per city, mock papers locked for guests, the chosen speed passed to the download, exam
 * records built from graded uploads, and joining a class before homework is listed and opened.
 * Every test reaches HomeActivity through home(), which sets the city and then either taps the
 * guest line on login or stores a member and starts HomeActivity directly. Helpers walk view trees
 * to read the visible texts row by row. Every tap idles the main looper so that what it posted has
 * run before the next check. A fresh server is started before each test and stopped after it.
 */
package com.velranex.etesttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.reponse.UploadResponse;
import com.velranex.etesttool.model.Exam;
import com.velranex.etesttool.ui.activity.HomeActivity;
import com.velranex.etesttool.ui.activity.JoinClassActivity;
import com.velranex.etesttool.ui.activity.LoginActivity;
import com.velranex.etesttool.ui.activity.TestInfoActivity;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import examserver.ExamServer;

/** The home tabs' lists: special parts, mock papers, exam records, homework and joining a class. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    /**
     * This member id is put in the stored member state and in every uploaded result line, so the
     * uploads land in this member's records.
     */
    private static final String MEMBER = "700001";
    /**
     * Holds the upload zips; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ExamServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Maps the three city ids the tests use to the province id, province name and city name passed
     * along with them. Any other id, such as 400, falls back to the last triple.
     */
    private static void area(String cityId) {
        String[] a = "692".equals(cityId) ? new String[] {"37", "山东", "潍坊"}
                : "768".equals(cityId) ? new String[] {"754", "广东", "深圳"} : new String[] {"11", "北京", "北京"};
        TestSupport.agreeAndChooseCity(a[0], a[1], cityId, a[2]);
    }

    /** From the launcher: a guest through the login screen's guest line, or a stored member. */
    private HomeActivity home(String cityId, boolean member) throws Exception {
        // City and member state are stored before the launch, so the screens find them when they
        // open.
        area(cityId);
        if (member) {
            TestSupport.storeMember(server, MEMBER, "13800000000");
        }
        Activity login = TestSupport.launch();
        assertTrue(login instanceof LoginActivity);
        HomeActivity home;
        if (member) {
            // Stands in for a successful activation-code login, which opens HomeActivity (the stand-in
            // refuses every code; the member's state was stored above).
            home = (HomeActivity) TestSupport.start(new Intent(login, HomeActivity.class));
        } else {
            login.findViewById(R.id.tv_login_guest).performClick();
            // The guest tap makes login finish; waiting for that ensures its next activity has
            // been started before following it.
            TestSupport.waitUntil(login::isFinishing);
            home = (HomeActivity) TestSupport.follow(login);
        }
        // the first tab's list loads first; until it comes, the loading overlay keeps the tabs from a tap
        settle(home);
        return home;
    }

    private static void click(View v) {
        v.performClick();
        // Idling runs what the click posted to the main looper, so the new state is visible to the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean loading(Activity a) {
        return a.findViewById(R.id.rl_loading).getVisibility() == View.VISIBLE;
    }

    private static void settle(Activity a) throws Exception {
        // Polls until the loading overlay is no longer visible; a list request still in flight
        // keeps the overlay shown.
        TestSupport.waitUntil(() -> !loading(a));
    }

    /** The visible texts under v, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children, so a row's list holds only what
        // a user could read, in depth-first order.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown list of the visible tab (a RecyclerView), row by row. */
    private static RecyclerView list(Activity a, int id) {
        // Several tab fragments can hold views with the same id. Collecting every match under the
        // content frame and taking the first one that isShown picks the list on the current tab.
        View root = a.findViewById(R.id.fl_home_content);
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        for (View v : found) {
            if (v.isShown()) {
                return (RecyclerView) v;
            }
        }
        // No shown match means the tab isn't displaying that list, which fails the test.
        throw new AssertionError("no visible list");
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static List<List<String>> rows(ViewGroup list) {
        List<List<String>> rows = new ArrayList<>();
        // Only attached children are read, so these are the rows the RecyclerView has laid out,
        // not every item in its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_middle)).getText().toString();
    }

    @Test
    public void specialTabShowsTheCitysPartsAndEachPartsPapers() throws Exception {
        HomeActivity home = home("692", false);
        settle(home);
        List<List<String>> parts = rows(list(home, R.id.rlv_special));
        assertEquals(Arrays.asList("听后选择", "听后记录并转述", "听后复述", "听后朗读"), firsts(parts));
        // The third part's name must equal the title TestInfoActivity derives for special type 50,
        // so the list and the info screen name that part the same way.
        assertEquals(TestInfoActivity.getTitleBySpecialType("50"), parts.get(2).get(0));

        // Opening a part shows that part's papers on the same tab, in an rlv_simulation list. The
        // title changes to the part's name and a back arrow appears.
        click(list(home, R.id.rlv_special).getChildAt(0));
        settle(home);
        assertEquals("听后选择", title(home));
        assertTrue(home.findViewById(R.id.iv_title_left).isShown());
        assertEquals(Collections.singletonList("听力专项（一）"), firsts(rows(list(home, R.id.rlv_simulation))));

        home.findViewById(R.id.iv_title_left).performClick();
        // Checked before settling: back sends a fresh request, so the overlay is up at once.
        assertTrue(loading(home)); // the parts are asked for again
        settle(home);
        assertEquals("听说专项", title(home));
        assertTrue(!home.findViewById(R.id.iv_title_left).isShown());
        assertEquals(4, rows(list(home, R.id.rlv_special)).size());

        // A second home for another city id shows that the parts depend on the chosen city: three
        // parts here against four above.
        HomeActivity shenzhen = home("768", false);
        settle(shenzhen);
        assertEquals(Arrays.asList("模仿朗读", "信息获取", "信息转述及询问"), firsts(rows(list(shenzhen, R.id.rlv_special))));
    }

    /**
     * Takes the first visible text of each row, its name in these lists. A row with no text would
     * throw IndexOutOfBoundsException.
     */
    private static List<String> firsts(List<List<String>> rows) {
        List<String> out = new ArrayList<>();
        for (List<String> r : rows) {
            out.add(r.get(0));
        }
        return out;
    }

    @Test
    public void mockTabLocksPapersForGuestsAndHandsTheChosenSpeedToTheDownload() throws Exception {
        HomeActivity guest = home("692", false);
        click(guest.findViewById(R.id.rb_home_2));
        settle(guest);
        RecyclerView guestPapers = list(guest, R.id.rlv_simulation);
        // For a guest the second paper carries an extra label. As checked below, only the first
        // paper shows the lock icon.
        assertEquals(Arrays.asList(Arrays.asList("潍坊听说模拟（一）"), Arrays.asList("潍坊听说模拟（新题型）", "免费")),
                rows(guestPapers));
        assertEquals(Arrays.asList(true, false), locks(guestPapers));
        click(guestPapers.getChildAt(0));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("该试卷需要登录后才能使用，是否去登录？"));
        click(offer.findViewById(R.id.tv_dialog_sure));
        // Confirming the dialog starts LoginActivity and finishes home.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());

        HomeActivity member = home("692", true);
        click(member.findViewById(R.id.rb_home_2));
        settle(member);
        RecyclerView papers = list(member, R.id.rlv_simulation);
        // A member sees no extra label and, as checked next, no lock on either paper.
        assertEquals(Arrays.asList(Arrays.asList("潍坊听说模拟（一）"), Arrays.asList("潍坊听说模拟（新题型）")), rows(papers));
        assertEquals(Arrays.asList(false, false), locks(papers));
        // Pairs each speed button with the value expected in the intent_exam_speed extra, for
        // example the middle button with 100.
        int[][] speeds = {{R.id.rb_simulation_speed_low, 80}, {R.id.rb_simulation_speed_middle, 100},
                {R.id.rb_simulation_speed_high, 120}};
        for (int[] speed : speeds) {
            click(member.findViewById(speed[0]));
            click(papers.getChildAt(0));
            // Both conditions are needed: the overlay being gone shows the download and check have
            // ended, and a peeked intent shows something was started. getNextStartedActivity then
            // consumes that intent, so the next round sees only its own.
            TestSupport.waitUntil(() -> !loading(member) && shadowOf(member).peekNextStartedActivity() != null);
            Intent next = shadowOf(member).getNextStartedActivity();
            assertEquals(TestInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(speed[1], next.getIntExtra("intent_exam_speed", 0));
            // Whatever speed is chosen, the first paper is exam 10003.
            assertEquals("10003", ((Exam) next.getSerializableExtra("intent_exam")).examId);
        }
    }

    private static List<Boolean> locks(RecyclerView papers) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < papers.getChildCount(); i++) {
            // isShown is false when the lock icon or any of its ancestors is hidden.
            out.add(papers.getChildAt(i).findViewById(R.id.iv_similation_lock).isShown());
        }
        return out;
    }

    /** A graded upload as TestExamActivity sends it: a zip of examResult.txt and answer.txt. */
    private void upload(String examId, String homeWorkId, String mode, String answers) throws Exception {
        // Builds the zip in the temporary folder and posts it with NetRequestUtil. The test thread
        // then blocks until one of the callbacks fills in status.
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("examResult.txt"));
            // Fields are joined with #@#. homeWorkId, examId and mode vary per call, the member id
            // ties the result to MEMBER, and the start time among the fixed fields is what the
            // records list later shows.
            out.write(("exampc#@#" + homeWorkId + "#@#" + MEMBER + "#@#" + examId + "#@#1#@#" + mode
                    + "#@#2#@#2025-09-03 10:15:00#@#2025-09-03 10:40:00#@#1500#@#1\n").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("answer.txt"));
            out.write(answers.getBytes(StandardCharsets.UTF_8));
        }
        String url = "https://exam.example/examscore/SimplUploadFileServlet?domain=exampc&token=1&filename="
                + zip.getName() + "&fileSize=" + zip.length() + "&clientVersion=101&scoreId=1&terminalType=42";
        // A one-element array lets the anonymous listener write a value the test thread can poll;
        // null means no callback has come yet.
        final String[] status = {null};
        NetRequestUtil.getInstance().upLoadFile(url, null, Collections.singletonMap("file", zip), "upload",
                UploadResponse.class, new NetRequestUtil.NetUpLoadFileListener() {
                    @Override
                    public void onLoading(long current, boolean isUploading, String tag) {
                    }

                    @Override
                    public void onSuccess(MResponse response, String tag) {
                        status[0] = ((UploadResponse) response).status;
                    }

                    @Override
                    public void onFailed(String tag, Throwable ex, String msg) {
                        // A failure text never equals "0", so the assertion below fails with the
                        // failure message in view.
                        status[0] = "failed " + msg;
                    }
                });
        TestSupport.waitUntil(() -> status[0] != null);
        assertEquals("0", status[0]);
    }

    @Test
    public void recordsTabShowsGradedUploadsOrTheEmptyView() throws Exception {
        HomeActivity home = home("400", true);
        click(home.findViewById(R.id.rb_home_3));
        settle(home);
        // With no records, the list shows a single row holding the empty-view text.
        assertEquals(Collections.singletonList(Collections.singletonList("暂无记录")), rows(list(home, R.id.rlv_exam_records)));

        // Three answer lines for exam 10002 in mode 4 and one line for 20001 in mode 1. The
        // records below show them as practice with 1/3 and as a mock exam with 2/30.
        upload("10002", "null", "4", "1#@#1#@#1#@#B\n1#@#1#@#2#@#C\n1#@#1#@#3#@#C\n");
        upload("20001", "null", "1", "1#@#1#@#1#@#B\n");
        // Switching to the first tab and back makes the records tab load again, picking up the two
        // new uploads.
        click(home.findViewById(R.id.rb_home_1));
        click(home.findViewById(R.id.rb_home_3));
        settle(home);
        assertEquals(Arrays.asList(Arrays.asList("听力专项（一）", "2025-09-03 10:15", "练习模式", "1/3"),
                Arrays.asList("北京听说模拟（一）", "2025-09-03 10:15", "模拟考试", "2/30")),
                rows(list(home, R.id.rlv_exam_records)));
    }

    @Test
    public void homeworkTabJoinsAClassThenListsAndOpensItsHomework() throws Exception {
        HomeActivity home = home("768", true);
        // A result for exam 10001 under homework 501 is uploaded first, so that homework shows as
        // finished once the list appears.
        upload("10001", "501", "1", "");
        click(home.findViewById(R.id.rb_home5));
        // Without a class, the homework tab shows the join block instead of a list.
        assertTrue(home.findViewById(R.id.ll_homework_join).isShown());
        click(home.findViewById(R.id.btn_homework_join));
        // The join button starts JoinClassActivity for a result. The recorded intent is started
        // here by hand, and later its result is fed back to home.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        JoinClassActivity join = (JoinClassActivity) TestSupport.start(request);

        String joined = "joined", dialog = "请输入正确的姓名，姓名须与班级名单上的一致";
        // Each case is a name, a class id and the expected outcome: a toast text, the name dialog,
        // or joined. All cases run in order on one JoinClassActivity, so only the last one may
        // finish it. A name of spaces counts as empty, and a class id with letters or eleven
        // digits is rejected.
        String[][] cases = { // name, class id, what the user sees
                {"", "1001", "请输入姓名"}, {"张三", "", "请输入班级号"}, {"张三", "12345678901", "请输入正确的班级号"},
                {"张三", "10a1", "请输入正确的班级号"}, {"   ", "1001", "请输入姓名"},
                {"张三", "9999", "请输入正确的班级号"}, {"赵六", "1002", "该班级禁止加入，请联系老师修改班级状态！"},
                {"孙八", "1001", dialog}, {"张三", "1001", joined}};
        for (String[] c : cases) {
            // Clearing the toasts keeps an older toast from satisfying the wait below.
            ShadowToast.reset();
            ((EditText) join.findViewById(R.id.name_editText)).setText(c[0]);
            ((EditText) join.findViewById(R.id.classId_editText)).setText(c[1]);
            click(join.findViewById(R.id.joinClass_btn));
            // Comparing with == works here because the table holds the very String objects named
            // joined and dialog.
            if (c[2] == joined) {
                TestSupport.waitUntil(join::isFinishing);
            } else if (c[2] == dialog) {
                TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
                assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(dialog));
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
            }
            // Only the successful case finishes the screen.
            assertEquals(c[2] == joined, join.isFinishing());
        }
        // The successful join stores class 1001 in the user preferences.
        assertEquals("1001", UserSharedPreferencesUtils.getClassId());

        // Hands JoinClassActivity's result code and intent back to home, as the framework would on
        // return, and that loads the homework list.
        shadowOf(home).receiveResult(request, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        settle(home);
        ListView lv = (ListView) home.findViewById(R.id.lv_homework);
        assertTrue(lv.isShown());
        List<List<String>> homework = new ArrayList<>();
        // Rows are built through the adapter's getView rather than read from the ListView's
        // children, which may not be laid out.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            homework.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        assertEquals(Arrays.asList(Arrays.asList("深圳听说模拟（一）", "已完成", "开始时间：", "2025-09-01 08:00", "截止时间：", "2025-09-07 22:00"),
                Arrays.asList("朗读专项（一）", "未完成", "开始时间：", "2025-09-08 08:00", "截止时间：", "2025-09-14 22:00")), homework);

        // Tapping the finished item starts no loading.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertTrue(!loading(home)); // a finished one stays
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        TestSupport.waitUntil(() -> !loading(home) && shadowOf(home).peekNextStartedActivity() != null);
        Exam exam = (Exam) shadowOf(home).getNextStartedActivity().getSerializableExtra("intent_exam");
        // The unfinished item opens its paper carrying both the exam id and the homework id.
        assertEquals("20002/502", exam.examId + "/" + exam.homeWorkId);
    }
}
