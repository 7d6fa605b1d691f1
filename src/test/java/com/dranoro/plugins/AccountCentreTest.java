/*
 * Drives the account centre end to end through the test harness. Each test signs in by email on
 * the login screen, opens the centre, and checks its delete confirmation page, the messages sent
 * to Unity, the exit report in the log and the bound account type.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.login.TrashAccountConfirmFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountCentreTest extends GameHarness {

    /** Signs in with an email through the login page, then opens the account centre. */
    private HWLoginActivity signInAndOpenCentre() {
        // Set first so the later messages are addressed to GameRoot.OnMsg, as the expected strings
        // show.
        main.initCallBackGameObject("GameRoot", "OnMsg");
        main.login();
        idle();
        HWLoginActivity login = loginScreen();
        tap(login, "cb_agree");
        ((EditText) view(login, "et_email")).setText("player@example.com");
        ((EditText) view(login, "et_password")).setText("secret1");
        tap(login, "btn_login");
        main.ShowAccountCenter();
        idle();
        HWLoginActivity centre = loginScreen();
        assertTrue(centre.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TrashAccountConfirmFragment);
        // Drops the sign-in messages so each test sees only what the centre sends.
        clearMessages();
        return centre;
    }

    /**
     * The exit is seen only through the SDK's log under the SDKControler tag.
     */
    private static boolean exitedUserCentre() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKControler")) {
            if (item.msg.equals("onexitUserCenter()")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bindingsFollowTheSignedInAccount() {
        // Empty before sign-in; afterwards the value is "name" followed by the signed-in email.
        assertEquals("", main.GetBindAccountType(""));
        signInAndOpenCentre();
        assertEquals("nameplayer@example.com", main.GetBindAccountType(""));
        main.DoBindAccount("google");
        idle();
        // Binding another provider leaves the centre on its confirmation page.
        assertTrue(loginScreen().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TrashAccountConfirmFragment);
    }

    @Test
    public void yesIsEnabledOnlyByTheExactConfirmationText() {
        HWLoginActivity centre = signInAndOpenCentre();
        EditText input = (EditText) view(centre, "et_input");
        assertFalse(view(centre, "hw_btn_destroy_account_yes").isEnabled());
        input.setText("delete");
        assertFalse(view(centre, "hw_btn_destroy_account_yes").isEnabled());
        // Only the exact text enables Yes: lower case and a trailing space both keep it disabled.
        input.setText("DELETE");
        assertTrue(view(centre, "hw_btn_destroy_account_yes").isEnabled());
        input.setText("DELETE ");
        assertFalse(view(centre, "hw_btn_destroy_account_yes").isEnabled());
    }

    @Test
    public void yesDeletesTheAccountAndLogsOut() {
        HWLoginActivity centre = signInAndOpenCentre();
        ((EditText) view(centre, "et_input")).setText("DELETE");
        tap(centre, "hw_btn_destroy_account_yes");

        // Deletion sends an empty bind message and then a switch-account message, in that order.
        assertEquals(List.of("GameRoot.OnMsg: MSG_bind::", "GameRoot.OnMsg: onSwitchAccount::"), messages());
        assertEquals(centre.getString(com.torrora.android.sdk.R.string.hw_account_trash_success_content_1),
                ShadowToast.getTextOfLatestToast());
        assertTrue(centre.isFinishing());
        assertTrue(exitedUserCentre());
        assertEquals("", main.GetBindAccountType(""));
    }

    @Test
    public void noFinishesWithoutARequest() {
        HWLoginActivity centre = signInAndOpenCentre();
        tap(centre, "hw_btn_destroy_account_mo");

        // No requests nothing: no message reaches Unity and the binding stays, yet the centre
        // still closes and reports its exit.
        assertTrue(messages().isEmpty());
        assertTrue(centre.isFinishing());
        assertTrue(exitedUserCentre());
        assertEquals("nameplayer@example.com", main.GetBindAccountType(""));
    }
}
