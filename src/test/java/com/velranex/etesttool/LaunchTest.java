/*
 * Checks the first-run path. The launcher finishes and hands off to the agreement screen, and
 * agreeing moves on to login. A second launch then goes straight to login without starting
 * anything else, which shows the agreement is remembered between launches.
 */
package com.velranex.etesttool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velranex.etesttool.ui.activity.AgreementActivity;
import com.velranex.etesttool.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its manifest's launcher: privacy first, then login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchShowsPrivacyThenLoginOnceAgreed() throws Exception {
        Activity launcher = TestSupport.launch();
        // A launcher that finishes at once has only routed elsewhere.
        assertTrue(launcher.isFinishing());
        Activity agreement = TestSupport.follow(launcher);
        assertTrue(agreement instanceof AgreementActivity);

        agreement.findViewById(R.id.btn_privacy_agree_yes).performClick();
        Activity login = TestSupport.follow(agreement);
        assertTrue(login instanceof LoginActivity);
        assertTrue(agreement.isFinishing());
        assertTrue(!login.isFinishing());

        Activity again = TestSupport.launch();
        assertTrue(again instanceof LoginActivity);
        assertTrue(!again.isFinishing());
        // With no further started activity, the second launch has stayed on login rather than
        // redirecting again.
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }
}
