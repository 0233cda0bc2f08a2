/*
 * Robolectric tests that drive the account screens against a local ExamServer, which is started
 * before each test and stopped after it. Each test taps views, then checks toasts, dialog
 * messages, started activities and values stored in shared preferences. The small helpers idle the
 * main looper after each action, read the latest dialog or toast, and pick rows from list dialogs;
 * TestSupport.waitUntil polls for results that arrive from background work. Order matters inside
 * each test, because every check reads the latest toast or dialog and the next action replaces it.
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
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velranex.etesttool.constant.Constants;
import com.velranex.etesttool.db.ScoreRecordDBManage;
import com.velranex.etesttool.model.ScoreRecord;
import com.velranex.etesttool.ui.activity.HomeActivity;
import com.velranex.etesttool.ui.activity.LoginActivity;
import com.velranex.etesttool.ui.activity.MyWebActivity;
import com.velranex.etesttool.ui.activity.ScoreRecodActivity;
import com.velranex.etesttool.ui.activity.SelectAreaActivity;
import com.velranex.etesttool.util.LoginSharedPreferencesUtils;
import com.velranex.etesttool.util.SettingSharedPreferencesUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import examserver.ExamServer;

/** The account jobs from the launcher: privacy, area, login and guest, home, token check, my info. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * TemporaryFolder gives each test a fresh folder that is removed afterwards; here only the
     * update test uses it, to hold its own server data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Not final, because one update test replaces the server with one started on other data, and
     * tearDown stops whichever server is current.
     */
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
     * Robolectric's main looper runs posted work only when idled, so every UI action is followed
     * by idle() before its result is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) throws InterruptedException {
        // Polls until the latest toast has this text, for results that arrive only after
        // background work finishes.
        TestSupport.waitUntil(() -> text.equals(toast()));
    }

    /** The latest CommonDialog, if showing: its message. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one was dismissed, which the tests use
        // to check that a dialog closed; the message is read from the common dialog's message
        // view.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString() : null;
    }

    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Waits for the next single-choice list dialog; its rows, then taps the named row. */
    private static List<String> pick(Dialog before, String row) throws InterruptedException {
        // Passing the dialog seen before makes the wait skip it, since it stays the latest dialog
        // until the next list dialog opens.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        // The row's index in the adapter is passed as both its position and its id.
        list.performItemClick(null, rows.indexOf(row), rows.indexOf(row));
        idle();
        // All rows come back in adapter order, so callers can check the list as well as make the
        // choice.
        return rows;
    }

    private static ActivityController<LoginActivity> login() {
        // The privacy flag is set first so the login screen can be built directly; setup() takes
        // it through create, start and resume and makes it visible.
        SettingSharedPreferencesUtils.setIsPrivacyAgree(true);
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    private static HomeActivity home() throws Exception {
        return (HomeActivity) TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private void member(String userId) {
        TestSupport.agreeAndChooseCity("37", "山东", "692", "潍坊");
        TestSupport.storeMember(server, userId, "13812345678");
    }

    @Test
    public void privacyDisagreeShowsTipAndPolicyTextOpensThePage() throws Exception {
        Activity agreement = TestSupport.follow(TestSupport.launch());
        // Disagreeing must only show a tip: the screen stays open, no activity starts, and the
        // stored flag stays false.
        click(agreement, R.id.btn_privacy_agree_no);
        assertEquals("您需同意《示例科技隐私政策》才可以使用本软件", dialogText());
        dialogButton(R.id.tv_dialog_sure);
        // Tapping sure dismisses the tip, so no dialog is left showing.
        assertNull(dialogText());
        assertFalse(agreement.isFinishing());
        assertNull(shadowOf(agreement).getNextStartedActivity());
        assertFalse(SettingSharedPreferencesUtils.isPrivacyAgree());

        click(agreement, R.id.tv_privacy_content);
        Activity web = TestSupport.follow(agreement);
        assertTrue(web instanceof MyWebActivity);
        assertEquals("北京示例科技隐私权政策", ((TextView) web.findViewById(R.id.tv_title_middle)).getText().toString());
        WebView wv = web.findViewById(R.id.wv_my_web);
        // The WebView shadow records the last URL loaded; the test then fetches that same URL to
        // check that it really returns the privacy page.
        String url = shadowOf(wv).getLastLoadedUrl();
        assertEquals("https://exam.service.example/gotoPrivacyPolicy.action", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>隐私政策</title>"));
        }
        // The back arrow in the title bar finishes the web screen.
        click(web, R.id.iv_title_left);
        assertTrue(web.isFinishing());
    }

    @Test
    public void areaIsChosenFromTheServerListsAndShownOnLogin() throws Exception {
        ActivityController<LoginActivity> c = login();
        LoginActivity login = c.get();
        click(login, R.id.ll_login_area);
        Activity area = TestSupport.follow(login);
        assertTrue(area instanceof SelectAreaActivity);
        // Choosing a city before a province, and confirming with neither, are each refused with a
        // toast, checked before the next click replaces it.
        click(area, R.id.selct_city);
        assertEquals("请选择省份", toast());
        click(area, R.id.btn_confirm);
        assertEquals("请选择省市", toast());

        click(area, R.id.selct_provice);
        // pick(null, ...) waits for the first list dialog; the province dialog is then kept so the
        // city pick waits for a newer one.
        assertEquals(List.of("广东", "北京", "山东", "江苏", "浙江"), pick(null, "山东"));
        Dialog provinces = ShadowDialog.getLatestDialog();
        click(area, R.id.selct_city);
        assertEquals(List.of("潍坊", "威海", "淄博", "青岛"), pick(provinces, "威海"));
        assertEquals("威海", ((TextView) area.findViewById(R.id.selct_city)).getText().toString());
        click(area, R.id.btn_confirm);
        assertTrue(area.isFinishing());
        // Pausing and resuming the login screen is what makes it show the newly stored area.
        c.pause().resume();
        assertEquals("山东 威海", ((TextView) login.findViewById(R.id.tv_login_area)).getText().toString());
        // The stored ids are those of the chosen rows: 695 for the picked city and 37 for its
        // province.
        assertEquals("695", UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID));
        assertEquals("37", UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.PROVICE_ID));
    }

    @Test
    public void areaBackSavesNothing() throws Exception {
        ActivityController<LoginActivity> c = login();
        click(c.get(), R.id.ll_login_area);
        Activity area = TestSupport.follow(c.get());
        click(area, R.id.selct_provice);
        pick(null, "浙江");
        Dialog provinces = ShadowDialog.getLatestDialog();
        click(area, R.id.selct_city);
        pick(provinces, "宁波");
        // Back after picking both discards the choice: the login label and the stored city id stay
        // empty.
        click(area, R.id.btn_back);
        assertTrue(area.isFinishing());
        c.pause().resume();
        assertEquals("", ((TextView) c.get().findViewById(R.id.tv_login_area)).getText().toString());
        assertEquals("", UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID));
    }

    @Test
    public void loginRefusalsAndGuestOpensHome() throws Exception {
        LoginActivity login = login().get();
        EditText phone = (EditText) login.findViewById(R.id.et_login_phone);
        EditText code = (EditText) login.findViewById(R.id.et_login_code);
        // Without a stored area, both login and guest entry are refused before any field is
        // checked.
        click(login, R.id.btn_login);
        assertEquals("请选择地区", toast());
        click(login, R.id.tv_login_guest);
        assertEquals("请选择地区", toast());
        TestSupport.agreeAndChooseCity("754", "广东", "768", "深圳");
        // Each case tests one rule: a ten-digit phone, a phone containing a letter, and a code of
        // a single space, which counts as empty.
        String[][] cases = {{"1381234567", "ABCD-1234", "请输入11位手机号"}, {"1381234567a", "ABCD-1234", "请输入11位手机号"},
                {"13812345678", " ", "请输入激活码"}};
        for (String[] k : cases) {
            phone.setText(k[0]);
            code.setText(k[1]);
            click(login, R.id.btn_login);
            assertEquals(k[2], toast());
        }
        // A well-formed phone and code that the server rejects keep the user on the login screen
        // and store no token.
        code.setText("ABCD-1234-EFGH");
        click(login, R.id.btn_login);
        waitToast("手机号或激活码错误");
        assertFalse(login.isFinishing());
        assertEquals("", LoginSharedPreferencesUtils.getLoginToken());

        click(login, R.id.tv_login_guest);
        // Guest entry finishes the login screen only after its request returns, so the test waits
        // before following it to home.
        TestSupport.waitUntil(login::isFinishing);
        Activity home = TestSupport.follow(login);
        assertTrue(home instanceof HomeActivity);
        assertTrue(UserSharedPreferencesUtils.isYouke());
        assertEquals("听说专项", ((TextView) home.findViewById(R.id.tv_title_middle)).getText().toString());
        // A guest sees no rb_home5 tab, while rb_home_4 stays visible.
        assertEquals(View.GONE, home.findViewById(R.id.rb_home5).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rb_home_4).getVisibility());
    }

    @Test
    public void homeTabsCheckTheTokenAndBackAsksToQuit() throws Exception {
        member("700001");
        HomeActivity home = home();
        TextView title = (TextView) home.findViewById(R.id.tv_title_middle);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rb_home5).getVisibility());
        // The three arrays line up by index: each tab, the title it must show, and the tag of the
        // fragment that must be visible after it.
        int[] tabs = {R.id.rb_home_2, R.id.rb_home_3, R.id.rb_home5, R.id.rb_home_4, R.id.rb_home_1};
        String[] titles = {"听说模拟", "考试记录", "我的作业", "个人中心", "听说专项"};
        String[] tags = {"simulationFragment", "recordsFragment", "homewordFragment", "infoFragment", "specialFragment"};
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            assertEquals(titles[i], title.getText().toString());
            assertTrue(home.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
            // While the stored token is still valid, switching tabs opens no dialog.
            assertNull(dialogText());
        }

        // Issuing a new token for the same member makes the app's token stale; the next tab switch
        // checks it and shows the conflict message.
        server.issueMemberToken("700001");
        click(home, R.id.rb_home_3);
        TestSupport.waitUntil(() -> dialogText() != null);
        assertEquals(home.getString(R.string.connect_conflict), dialogText());
        dialogButton(R.id.tv_dialog_sure);
        // Confirming the conflict closes home and returns the user to login.
        assertTrue(home.isFinishing());
        assertTrue(TestSupport.follow(home) instanceof LoginActivity);

        HomeActivity again = home();
        // Back on home first asks to quit: cancel keeps the activity, and a second back confirmed
        // with sure finishes it.
        again.onBackPressed();
        idle();
        assertEquals("您确定要退出应用吗", dialogText());
        dialogButton(R.id.tv_dialog_cancel);
        assertFalse(again.isFinishing());
        again.onBackPressed();
        idle();
        dialogButton(R.id.tv_dialog_sure);
        assertTrue(again.isFinishing());
    }

    private static HomeActivity myInfo() throws Exception {
        HomeActivity home = home();
        // rb_home_4 is the personal-centre tab whose header, links and cache row the following
        // tests use.
        click(home, R.id.rb_home_4);
        return home;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myInfoHeaderFollowsTheLogin() throws Exception {
        TestSupport.agreeAndChooseCity("754", "广东", "768", "深圳");
        // As a guest, the header shows the not-logged-in text, the card item shows a no-code
        // dialog, and tapping the header leads to login.
        UserSharedPreferencesUtils.setYouke(true);
        HomeActivity home = myInfo();
        assertEquals("未登录", text(home, R.id.tv_home_info_phone));
        click(home, R.id.tv_home_info_wangka);
        assertEquals("您目前没有激活码", dialogText());
        dialogButton(R.id.tv_dialog_sure);
        click(home, R.id.tv_home_info_phone);
        assertTrue(home.isFinishing());
        assertTrue(TestSupport.follow(home) instanceof LoginActivity);

        member("700002");
        // A member with no stored name shows the phone masked: first three and last four digits
        // with four stars between.
        assertEquals("138****5678", text(myInfo(), R.id.tv_home_info_phone));
        UserSharedPreferencesUtils.setUserName("李雷");
        UserSharedPreferencesUtils.setClassId("C1");
        UserSharedPreferencesUtils.setClassName("初三一班");
        // With a name and class stored, a new home shows the name in place of the phone, and
        // tapping the header no longer leaves the screen.
        home = myInfo();
        assertEquals("李雷", text(home, R.id.tv_home_info_phone));
        assertEquals("初三一班", text(home, R.id.tv_home_info_class));
        click(home, R.id.tv_home_info_phone);
        assertFalse(home.isFinishing());
    }

    @Test
    public void myInfoLinksHelpAndLogout() throws Exception {
        member("700003");
        HomeActivity home = myInfo();
        click(home, R.id.tv_home_info_wangka_get);
        // The card link is handed to an outside viewer as an ACTION_VIEW intent rather than opened
        // inside the app.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.vendor.example", web.getDataString());
        click(home, R.id.tv_home_info_scores);
        assertTrue(TestSupport.follow(home) instanceof ScoreRecodActivity);

        click(home, R.id.iv_title_right);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("口语e考通功能说明", ((TextView) help.findViewById(R.id.tv_dialog_title)).getText().toString());
        // half the screen's height can't hold the five items: the message scrolls to its end
        shadowOf(Looper.getMainLooper()).idle();
        // The message's parent is the dialog's ScrollView; canScrollVertically(1) reports whether
        // more content lies below.
        View message = (View) help.findViewById(R.id.tv_dialog_message).getParent();
        assertTrue(message.canScrollVertically(1));
        ((ScrollView) message).fullScroll(View.FOCUS_DOWN);
        assertFalse(message.canScrollVertically(1));
        dialogButton(R.id.tv_dialog_sure);
        assertFalse(help.isShowing());

        click(home, R.id.tv_home_info_logout);
        assertEquals("您确定要退出登录吗", dialogText());
        // Confirming logout clears the stored token and phone and returns the user to login.
        dialogButton(R.id.tv_dialog_sure);
        assertEquals("", LoginSharedPreferencesUtils.getLoginToken());
        assertEquals("", LoginSharedPreferencesUtils.getLoginPhone());
        assertTrue(home.isFinishing());
        assertTrue(TestSupport.follow(home) instanceof LoginActivity);
    }

    @Test
    public void updateCheckDownloadsAndRefusesAnUnsignedFile() throws Exception {
        member("700004");
        HomeActivity home = myInfo();
        // The server offers a newer version whose file must be refused after download, ending with
        // a failure toast.
        click(home, R.id.tv_home_info_update);
        TestSupport.waitUntil(() -> dialogText() != null);
        assertEquals("发现新版本，是否确定更新?", dialogText());
        dialogButton(R.id.tv_dialog_sure);
        waitToast("更新失败，请重试");
        // The downloaded apk, named after the version number, must not stay in the update folder.
        assertFalse(new File(Constants.DIR_DOWNLOAD_UPDATE, "102.apk").exists());
    }

    @Test
    public void updateCheckSaysLatestWhenTheServerHasNothingNewer() throws Exception {
        // The shared server is replaced by one on a temporary copy of the stub data, with an empty
        // catalogue and an app record at version 101, so the check finds nothing newer.
        server.stop();
        Path data = tmp.newFolder("data").toPath();
        for (String name : new String[] {"areas.json", "classes.json", "homework.json"}) {
            Files.copy(new File("stubs/server/data", name).toPath(), data.resolve(name));
        }
        Files.write(data.resolve("catalogue.json"), "[]".getBytes(StandardCharsets.UTF_8));
        Files.write(data.resolve("app.json"), "{\"lastVersion\": 101, \"file\": \"app/none.apk\"}".getBytes(StandardCharsets.UTF_8));
        server = ExamServer.start(data.toFile());
        // The new server may run on a different port from the one started in setUp, so the proxy
        // port is moved to follow it.
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        member("700005");
        click(myInfo(), R.id.tv_home_info_update);
        waitToast("当前已是最新版本~");
        assertNull(dialogText());
    }

    @Test
    public void clearingTheCacheEmptiesTheFolderAndTheRecords() throws Exception {
        member("700006");
        File f = new File(Constants.DIR_DOWNLOAD_EXAM, "x.bin");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 3 * 1024 * 1024 / 2 = 1,572,864 bytes, which the cache row shows as 1.5M once its
            // size task finishes.
            out.write(new byte[3 * 1024 * 1024 / 2]);
        }
        ScoreRecord r = new ScoreRecord();
        r.examName = "卷";
        ScoreRecordDBManage db = ScoreRecordDBManage.getInstance(RuntimeEnvironment.getApplication());
        // A score record for the same user checks that clearing the cache also empties that user's
        // records.
        db.saveScoreRecord(r, 700006);
        HomeActivity home = myInfo();
        TestSupport.waitUntil(() -> "1.5M".equals(text(home, R.id.tv_home_info_cache)));
        click(home, R.id.rl_home_info_cache);
        assertEquals("确定清除缓存？您成绩记录中的数据将会一起清除。", dialogText());
        dialogButton(R.id.tv_dialog_sure);
        waitToast("缓存清理成功");
        // After clearing, the row shows 0M, the file is gone and the user's record list is empty.
        assertEquals("0M", text(home, R.id.tv_home_info_cache));
        assertFalse(f.exists());
        assertTrue(db.getScoreListByUser("700006").isEmpty());
    }

    @Test
    public void cacheTasksEndingAfterTheScreenIsGoneLeaveItAlone() throws Exception {
        member("700007");
        File f = new File(Constants.DIR_DOWNLOAD_EXAM, "x.bin");
        f.getParentFile().mkdirs();
        f.createNewFile();
        List<Runnable> tasks = new ArrayList<>();
        // Robolectric's AsyncTask shadow hands each task to this executor instead of running it,
        // so the test decides when the tasks run.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        HomeActivity home = myInfo();
        click(home, R.id.rl_home_info_cache);
        dialogButton(R.id.tv_dialog_sure);
        // the size shown on resume and the clearing do their work, then the screen goes before they end
        assertEquals(2, tasks.size());
        // Both tasks do their work while the fragment still exists; their results reach the main
        // looper only after the fragment is removed, and idling then must finish without error,
        // with the file deleted.
        tasks.forEach(Runnable::run);
        FragmentManager fm = home.getSupportFragmentManager();
        // commitNow removes the info fragment at once, before the looper delivers the tasks'
        // results.
        fm.beginTransaction().remove(fm.findFragmentByTag("infoFragment")).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
    }
}
