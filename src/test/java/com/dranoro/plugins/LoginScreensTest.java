/*
 * Drives the login screens HWLoginActivity shows. It covers the agreement tick that gates every
 * route, email form checks, input limits and remembered accounts, and which routes InitData shows.
 * It also covers results from VK and from providers that can't sign in, the switch page, and the
 * provider-chooser layout. openLogin registers GameRoot.OnMsg, calls login(), launches the started
 * HWLoginActivity and clears the output, so only the screen's own messages are checked.
 * AppConfig.instance.useProviderChooser is static, so resetConfig turns it off after each test.
 */
package com.dranoro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qg.eventbus.EventBus;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.login.HWLoginActivity;
import com.torrora.android.sdk.thirdlogin.UnavailableLoginActivity;
import com.torrora.login.AccountStore;
import com.torrora.login.AppConfig;
import com.torrora.login.EmailLoginFragment;
import com.torrora.login.LoginConfigManager;
import com.torrora.login.LoginFailedEvent;
import com.torrora.login.LoginFormController;
import com.torrora.login.SocialLoginFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginScreensTest extends GameHarness {

    @After
    public void resetConfig() {
        AppConfig.instance.useProviderChooser = false;
    }

    private HWLoginActivity openLogin() {
        main.initCallBackGameObject("GameRoot", "OnMsg");
        main.login();
        idle();
        HWLoginActivity screen = loginScreen();
        clearMessages();
        return screen;
    }

    /**
     * setText passes through the field's input filters and text watchers, so tests see length
     * limits, character filtering and validity callbacks as typing would produce them.
     */
    private static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /**
     * The fragment in the content container tells which login page is shown.
     */
    private static Object page(HWLoginActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theAgreementBlocksEveryRouteUntilTicked() {
        HWLoginActivity screen = openLogin();
        // The toast text expected whenever a route is tapped before the agreement is ticked.
        String askToAgree = screen.getString(com.torrora.android.sdk.R.string.sdk_agreement_content3);
        for (String route : List.of("ib_guest", "ib_google", "tv_forgot", "tv_register")) {
            // Reset for each route, so a route that shows no toast can't pass on the previous
            // route's toast.
            ShadowToast.reset();
            tap(screen, route);
            assertEquals(route, askToAgree, ShadowToast.getTextOfLatestToast());
        }
        // None of the blocked routes sent anything to Unity.
        assertTrue(messages().isEmpty());

        tap(screen, "cb_agree");
        tap(screen, "ib_guest");
        assertEquals("GameRoot.OnMsg: loginSuccess::", messages().get(0));
        // the tick is remembered for the next page
        main.switchLogin();
        // After switchLogin() and a new login(), the new screen's checkbox must already be ticked.
        main.login();
        idle();
        assertTrue(((CheckBox) view(loginScreen(), "cb_agree")).isChecked());
    }

    @Test
    public void theEmailFormShowsEachErrorAndHandsNothingOn() {
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        // An empty email and a three-letter password each set their own tip, and one tap checks
        // both.
        type(screen, "et_email", "");
        type(screen, "et_password", "abc");
        tap(screen, "btn_login");
        assertEquals(screen.getString(com.torrora.android.sdk.R.string.hw_error_email_empty), text(screen, "tv_tips_email"));
        assertEquals(screen.getString(com.torrora.android.sdk.R.string.hw_error_password_invalid), text(screen, "tv_tips_password"));

        // Moves the main looper clock on a second and runs what falls due, so any delayed work
        // from the first tap has finished before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(screen, "et_email", "not-an-email");
        type(screen, "et_password", "");
        tap(screen, "btn_login");
        assertEquals(screen.getString(com.torrora.android.sdk.R.string.hw_error_email_invalid), text(screen, "tv_tips_email"));
        assertEquals(screen.getString(com.torrora.android.sdk.R.string.hw_error_password_empty), text(screen, "tv_tips_password"));

        // Neither failed attempt told Unity anything, closed the screen or disabled the button.
        assertTrue(messages().isEmpty());
        assertFalse(screen.isFinishing());
        assertTrue(view(screen, "btn_login").isClickable());
    }

    @Test
    public void aValidEmailSignsInOnceAndTheButtonWaitsForAFailure() {
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        type(screen, "et_email", "player@example.com");
        type(screen, "et_password", "secret1");
        tap(screen, "btn_login");
        tap(screen, "btn_login"); // a second tap at once is ignored

        // Exactly one success and one bind message, whose value is "name" followed by the email,
        // and the email is stored once as an account.
        assertEquals(List.of("GameRoot.OnMsg: loginSuccess::", "GameRoot.OnMsg: MSG_bind::nameplayer@example.com"), messages());
        // The static PI5 holds the route code of the last sign-in: "13" for email here, "1" for
        // guest in LoginTest and "14" after the VK tap below.
        assertEquals("13", HWLoginActivity.PI5);
        assertEquals(List.of("player@example.com"), AccountStore.getInstance().getAccountInfo().getAccounts());
        View button = view(screen, "btn_login");
        // The button stays disabled after a sign-in; only a LoginFailedEvent with action
        // "action.login_failed" enables it again, and any other action leaves it off.
        assertFalse(button.isClickable());
        EventBus.getDefault().post(new LoginFailedEvent("action.other"));
        assertFalse(button.isClickable());
        EventBus.getDefault().post(new LoginFailedEvent("action.login_failed"));
        assertTrue(button.isClickable());
    }

    @Test
    public void routesFollowInitData() {
        // The InitData list decides which routes show; with "1", "14" and "27", the VK, TikTok and
        // new guest rows show while the Facebook, old guest, Google and email-form views don't.
        // isShown also needs every parent to be visible.
        LoginConfigManager.INSTANCE.setInitData(new InitData(List.of("1", "14", "27")));
        HWLoginActivity screen = openLogin();

        for (String shown : List.of("ib_vk", "ib_tiktok", "ll_guest_login_new")) {
            assertTrue(shown, view(screen, shown).isShown());
        }
        for (String hidden : List.of("ib_facebook", "ib_guest", "ll_google_login", "email_password_layout", "btn_login", "interval_tv")) {
            assertFalse(hidden, view(screen, hidden).isShown());
        }
    }

    @Test
    public void theVkResultSignsIn() {
        LoginConfigManager.INSTANCE.setInitData(new InitData(List.of("14")));
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        tap(screen, "ib_vk");
        assertEquals("14", HWLoginActivity.PI5);

        // Hands the screen a successful VK result with uid 4242 and a token, under the request
        // code the screen is expected to use; the bind account becomes "name" plus the uid,
        // "name4242", and the screen closes.
        shadowOf(screen).callOnActivityResult(20231211, Activity.RESULT_OK,
                new Intent().putExtra("uid", 4242L).putExtra("token", "vk-token"));
        idle();
        assertEquals("GameRoot.OnMsg: loginSuccess::", messages().get(0));
        assertEquals("name4242", main.GetBindAccountType(""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vkAndTikTokScreensAnswerThatTheyAreNotAvailable() {
        LoginConfigManager.INSTANCE.setInitData(new InitData(List.of("14", "27")));
        HWLoginActivity screen = openLogin();
        tap(screen, "cb_agree");
        // Map.of has no fixed order, so each pass clears messages first and reads only the intent
        // its own tap started.
        for (Map.Entry<String, String> route : Map.of("ib_vk", "VK", "ib_tiktok", "TikTok").entrySet()) {
            clearMessages();
            tap(screen, route.getKey());
            // The provider activity isn't run on its own, so it is built from the recorded intent,
            // and its result code and intent are passed back to the screen to complete the round
            // trip.
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            Activity provider = Robolectric.buildActivity(UnavailableLoginActivity.class, started.intent).setup().get();
            assertTrue(provider.isFinishing());
            shadowOf(screen).callOnActivityResult(started.requestCode, shadowOf(provider).getResultCode(),
                    shadowOf(provider).getResultIntent());
            idle();
            // The toast is the provider name plus " sign-in is not available", Unity gets exactly
            // one loginFail, and the screen stays open for another try.
            assertEquals(route.getValue() + " sign-in is not available", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of("GameRoot.OnMsg: loginFail::"), messages());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void theFormOffersRememberedAccounts() {
        // AccountStore needs a context before use; the account added before openLogin is filled
        // into the email field.
        AccountStore.init(RuntimeEnvironment.getApplication());
        AccountStore.getInstance().addAccount("one@example.com");
        HWLoginActivity screen = openLogin();
        assertEquals("one@example.com", text(screen, "et_email"));
        // With one remembered account the drop-down toggle is hidden; after a second account is
        // added it can be tapped below.
        assertFalse(view(screen, "fl_email_more").isShown());

        AccountStore.getInstance().addAccount("two@example.com");
        main.login();
        idle();
        // A new screen is opened so the longer account list is read, and the latest account fills
        // the field.
        screen = loginScreen();
        assertEquals("two@example.com", text(screen, "et_email"));
        tap(screen, "fl_email_more");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's first child holds one row per remembered account.
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The row is found by its text because the order of rows is not checked; tapping its
            // delete icon removes the account from the store and its row from the open list.
            if (((TextView) row.findViewById(com.torrora.android.sdk.R.id.qg_txt_login_item)).getText().toString().equals("one@example.com")) {
                row.findViewById(com.torrora.android.sdk.R.id.qg_img_login_info_delete).performClick();
                break;
            }
        }
        assertEquals(List.of("two@example.com"), AccountStore.getInstance().getAccountInfo().getAccounts());
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void theFormLimitsFiltersClearsAndShowsThePassword() {
        HWLoginActivity screen = openLogin();
        type(screen, "et_email", "a b@example.com" + "x".repeat(60));
        assertEquals(50, text(screen, "et_email").length());
        assertTrue(text(screen, "et_email").startsWith("ab@example.com"));
        type(screen, "et_password", "p".repeat(30));
        // The password is capped at 20 characters of the 30 typed.
        assertEquals(20, text(screen, "et_password").length());

        // Each tap on the eye flips between HideReturnsTransformationMethod, which shows the
        // password, and a method that hides it.
        tap(screen, "iv_password_eye");
        assertTrue(((EditText) view(screen, "et_password")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(screen, "iv_password_eye");
        assertFalse(((EditText) view(screen, "et_password")).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Clearing empties the field, and the clear icon is hidden once the field is empty.
        tap(screen, "iv_email_clear");
        assertEquals("", text(screen, "et_email"));
        assertFalse(view(screen, "iv_email_clear").isShown());

        List<Boolean> validity = new ArrayList<>();
        // A second LoginFormController on the same content view reports password validity; five
        // characters gives false and six gives true, so each change in validity is reported once.
        new LoginFormController(screen, screen.findViewById(android.R.id.content))
                .setPasswordValidityListener(validity::add);
        type(screen, "et_password", "12345");
        type(screen, "et_password", "123456");
        assertEquals(List.of(false, true), validity);
    }

    @Test
    public void theSwitchPageReportsErrorsAndClosing() {
        main.logout();
        main.login(); // the first login() only makes later ones go to the switch page
        idle();
        // Consumes the intent from the first login() so loginScreen() below picks up the one from
        // the second call.
        startedLoginScreen();
        main.login();
        idle();
        HWLoginActivity screen = loginScreen();
        tap(screen, "cb_agree");
        clearMessages();
        // No callback object is registered in this test, so messages carry the empty ".: " prefix;
        // the Twitter tap sends loginFail, and going back sends loginCancel and closes the screen.
        tap(screen, "ib_twitter");
        screen.onBackPressed();
        idle();
        assertEquals(List.of(".: loginFail::", ".: loginCancel::"), messages());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theProviderChooserLeadsToTheEmailPageAndBack() {
        // Must be set before openLogin so the screen picks the chooser layout.
        AppConfig.instance.useProviderChooser = true;
        HWLoginActivity screen = openLogin();
        assertTrue(page(screen) instanceof SocialLoginFragment);
        tap(screen, "ll_facebook");
        // Facebook from the chooser reports a failure to Unity.
        assertEquals(List.of("GameRoot.OnMsg: loginFail::"), messages());

        tap(screen, "ll_email");
        assertTrue(page(screen) instanceof EmailLoginFragment);
        // Going back from the email page returns to the chooser rather than closing the screen.
        screen.onBackPressed();
        idle();
        assertTrue(page(screen) instanceof SocialLoginFragment);
        assertFalse(screen.isFinishing());

        tap(screen, "ll_email");
        tap(screen, "cb_agree");
        tap(screen, "tv_forgot");
        // Forgotten-password from the chooser's email page only shows the route-unavailable toast.
        assertEquals(screen.getString(com.torrora.android.sdk.R.string.hw_route_unavailable), ShadowToast.getTextOfLatestToast());
        type(screen, "et_email", "player@example.com");
        type(screen, "et_password", "secret1");
        clearMessages();
        tap(screen, "btn_login");
        assertEquals("GameRoot.OnMsg: loginSuccess::", messages().get(0));
        // A successful sign-in from the email page starts no further login screen.
        assertNull(startedLoginScreen());
    }
}
