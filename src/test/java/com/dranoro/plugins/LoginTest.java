/*
 * Follows the main login flows as Unity sees them: a guest sign-in and the account values it fills
 * in, a failing provider, closing the page, switching account, and signing in from a remembered
 * session after a relaunch. openLogin registers GameRoot.OnMsg before calling login(), so later
 * messages carry that prefix. It doesn't clear the output, so tests that compare whole message
 * lists clear it themselves.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.login.LoginFragment;
import com.torrora.login.LoginFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginTest extends GameHarness {

    private HWLoginActivity openLogin() {
        main.initCallBackGameObject("GameRoot", "OnMsg");
        main.login();
        idle();
        return loginScreen();
    }

    private static Object page(HWLoginActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void guestLoginReachesUnity() {
        HWLoginActivity screen = openLogin();
        // The first login shows LoginFragment; after an account switch, the next one shows
        // LoginFragment2.
        assertTrue(page(screen) instanceof LoginFragment);
        clearMessages();
        tap(screen, "cb_agree");
        tap(screen, "ib_guest");

        assertTrue(messages().toString(), messages().contains("GameRoot.OnMsg: loginSuccess::"));
        assertTrue(screen.isFinishing());
        assertEquals("1", HWLoginActivity.PI5);
        // OpenId must parse as a positive integer, and the same value answers the "account_id"
        // field.
        assertTrue(Integer.parseInt(main.GetOpenId()) > 0);
        assertEquals(main.GetOpenId(), main.GetFieldByName("account_id"));
        assertFalse(main.GetSDKToken().isEmpty());
    }

    @Test
    public void providerErrorIsLoginFail() {
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        clearMessages();
        // Google can't sign in on this device, so the tap sends exactly one loginFail, shows a
        // toast and leaves the screen open.
        tap(screen, "ib_google");

        assertEquals(List.of("GameRoot.OnMsg: loginFail::"), messages());
        assertEquals("Google sign-in is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closingThePageIsLoginCancel() {
        HWLoginActivity screen = openLogin();
        clearMessages();
        // Exit works without ticking the agreement; it sends only loginCancel and closes the
        // screen.
        tap(screen, "ib_exit");

        assertEquals(List.of("GameRoot.OnMsg: loginCancel::"), messages());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAndTheNextLoginShowsTheSwitchPage() {
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        tap(screen, "ib_guest");
        // The role is set before the switch so it can be checked below that the role server id
        // survives while account values are cleared.
        main.SetCurRoleInfo("7", "S7", "100", "Hero", "12");
        clearMessages();

        main.switchLogin();
        // One switchLogin() call sends onSwitchAccount twice.
        assertEquals(List.of("GameRoot.OnMsg: onSwitchAccount::", "GameRoot.OnMsg: onSwitchAccount::"), messages());
        assertEquals("", main.GetOpenId());
        assertEquals("", main.GetSDKToken());
        assertEquals("", main.GetUserId());
        assertEquals("7", main.GetRoleServerId());

        main.login();
        idle();
        HWLoginActivity again = loginScreen();
        assertTrue(page(again) instanceof LoginFragment2);
        clearMessages();
        // The agreement isn't ticked here because the earlier tick carries over to the switch
        // page.
        tap(again, "ib_guest");
        assertEquals("GameRoot.OnMsg: loginSuccess::", messages().get(0));
    }

    @Test
    public void aRememberedSessionSignsInWithoutTheScreen() {
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        tap(screen, "ib_guest");
        String openId = main.GetOpenId();

        // the game starts again on the same device
        SDKControler._instance = null;
        // A new MainActivity built after clearing the static instance stands in for a restart;
        // login() must then sign in at once with the same openId and start no screen. controller
        // still points at the first activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.initCallBackGameObject("GameRoot", "OnMsg");
        clearMessages();
        main.login();
        idle();

        assertEquals("GameRoot.OnMsg: loginSuccess::", messages().get(0));
        assertEquals(openId, main.GetOpenId());
        assertEquals(null, startedLoginScreen());
    }
}
