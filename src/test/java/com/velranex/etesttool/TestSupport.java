package com.velranex.etesttool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velranex.etesttool.util.LoginSharedPreferencesUtils;
import com.velranex.etesttool.util.SettingSharedPreferencesUtils;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import examserver.ExamServer;

/** What the tests share: the stand-in server behind the proxy, the launcher, waiting for replies. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server, points the app's https hosts at it and trusts its certificate. */
    public static ExamServer startServer() throws Exception {
        ExamServer server = ExamServer.start();
        // These are process-wide properties. They send HTTPS through the local port and stay set
        // for every later test in the run.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // Only connections opened after this call get the factory, so it must come before any
        // request.
        HttpsURLConnection.setDefaultSSLSocketFactory(ExamServer.trustingSocketFactory());
        return server;
    }

    /** Grants the manifest's permissions as the user would, then starts the manifest's launcher. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the launcher starts, so its permission checks pass at
        // once.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity follow(Activity from) throws Exception {
        // Takes the intent, so a second call sees only a newer one.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The class is loaded by name, so only explicit intents work. The exam screens, named by
        // city suffix, must exist as classes.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; xUtils answers there after real I/O. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Real wall time, because replies come from other threads.
        long end = System.currentTimeMillis() + 30000;
        // Idles once first, so a condition that already holds returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives the network threads time to post their answers.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The privacy consent and the area, as a user who agreed and chose a city leaves them. */
    public static void agreeAndChooseCity(String provinceId, String provinceName, String cityId, String cityName) {
        SettingSharedPreferencesUtils.setIsPrivacyAgree(true);
        UserSharedPreferencesUtils.setAearaInfo(provinceId, UserSharedPreferencesUtils.PROVICE_ID);
        UserSharedPreferencesUtils.setAearaInfo(provinceName, UserSharedPreferencesUtils.PROVICE_NAME);
        UserSharedPreferencesUtils.setAearaInfo(cityId, UserSharedPreferencesUtils.CITY_ID);
        UserSharedPreferencesUtils.setAearaInfo(cityName, UserSharedPreferencesUtils.CITY_NAME);
    }

    /**
     * A member's state as a successful activation-code login stores it. The activation code itself
     * stays checked by the server; this is the test's own call, behind that check.
     */
    public static void storeMember(ExamServer server, String userId, String phone) {
        UserSharedPreferencesUtils.setUserId(userId);
        UserSharedPreferencesUtils.setYouke(false);
        LoginSharedPreferencesUtils.setLoginPhone(phone);
        LoginSharedPreferencesUtils.setLoginToken(server.issueMemberToken(userId));
    }
}
