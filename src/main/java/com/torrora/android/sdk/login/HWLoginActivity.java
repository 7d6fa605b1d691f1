/*
 * Hosts the SDK's login pages and turns their outcomes into SDK calls. onCreate picks the first
 * page from the page extra and the app config, and later pages replace it through the fragment
 * manager. Each route ends in a LoginCallback method that signs in, reports a result code or
 * closes the screen; back presses and activity results go to the page filling the content view.
 */
package com.torrora.android.sdk.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qg.eventbus.EventBus;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.login.AccountStore;
import com.torrora.login.AgreementToast;
import com.torrora.login.AppConfig;
import com.torrora.login.BaseLoginFragment;
import com.torrora.login.EmailLoginFragment;
import com.torrora.login.LoginCallback;
import com.torrora.login.LoginFailedEvent;
import com.torrora.login.LoginFragment;
import com.torrora.login.LoginFragment2;
import com.torrora.login.SocialLoginFragment;
import com.torrora.login.TrashAccountConfirmFragment;

/**
 * The SDK's login screen: shows the login page, the switch-account page or the user centre, and
 * hands each route's outcome to the SDK.
 */
public class HWLoginActivity extends FragmentActivity implements LoginCallback {
    public static final String EXTRA_PAGE = "page";
    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_SWITCH = 1;
    public static final int PAGE_USER_CENTER = 2;

    /** The open type of the route in use. */
    public static String PI5 = "";

    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any callback here uses AccountStore's instance, such as onEmailLogin.
        AccountStore.init(this);
        page = getIntent().getIntExtra(EXTRA_PAGE, PAGE_LOGIN);
        // Skipped after recreation, when the fragment manager restores the page itself; adding
        // again would stack a second page.
        if (savedInstanceState == null) {
            Fragment fragment;
            // Order matters: user centre, then switch account, then the chooser setting, so page 2
            // shows the confirm page whatever useProviderChooser says.
            if (page == PAGE_USER_CENTER) {
                fragment = new TrashAccountConfirmFragment(this::finish);
            } else if (page == PAGE_SWITCH) {
                fragment = new LoginFragment2();
            } else if (AppConfig.instance.useProviderChooser) {
                fragment = new SocialLoginFragment();
            } else {
                fragment = new LoginFragment();
            }
            // commitNow makes the page findable by currentPage() before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    private Fragment currentPage() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentPage();
        // The page decides first; the default back handling runs only when it is not a login page
        // or does not consume the press.
        if (!(fragment instanceof BaseLoginFragment) || !((BaseLoginFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }

    /** Provider screens answer here; the page that started them reads the result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = currentPage();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Any finish while the user centre is showing, including onClose and the confirm page's
        // callback, reports the exit to the SDK.
        if (page == PAGE_USER_CENTER) {
            QuickGameManager.getInstance().exitUserCenter();
        }
        super.finish();
    }

    @Override
    public void onEmailLogin(String email, String password) {
        // "13" is the email route code, the same one InitData's email flag checks; the email then
        // becomes the most recent stored account.
        QuickGameManager.getInstance().signIn(this, "13", email);
        AccountStore.getInstance().addAccount(email);
        finish();
    }

    @Override
    public void onGuestLogin() {
        // Guests sign in under code "1" with the device ID as their identity.
        QuickGameManager.getInstance().signIn(this, "1", QuickGameManager.getInstance().getDeviceId(this));
        finish();
    }

    @Override
    public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
        QuickGameManager.getInstance().signIn(this, openType, uid);
        finish();
    }

    /** A provider's screen was left; the page stays for another route. */
    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginFailed(String msg) {
        AgreementToast.INSTANCE.show(this, msg);
        // Result 3 here and 2 in onClose tell the SDK how login ended; the screen stays open for
        // another route.
        QuickGameManager.getInstance().loginFinished(3);
        EventBus.getDefault().post(new LoginFailedEvent("action.login_failed"));
    }

    @Override
    public void onClose() {
        QuickGameManager.getInstance().loginFinished(2);
        finish();
    }

    @Override
    public void onRegister() {
        AgreementToast.INSTANCE.show(this, getString(R.string.hw_route_unavailable));
    }

    @Override
    public void onForgotPassword() {
        AgreementToast.INSTANCE.show(this, getString(R.string.hw_route_unavailable));
    }

    @Override
    public void onLoginTypeSelected(int type) {
        // Only type 10 opens a page: the email page replaces the current one on the back stack, so
        // Back returns to the page it replaced.
        if (type == 10) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new EmailLoginFragment())
                    .addToBackStack(null).commit();
        }
    }
}
