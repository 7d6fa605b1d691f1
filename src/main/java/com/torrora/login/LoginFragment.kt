/*
 * Builds the login screen, shows or hides each provider's entry from InitData and AppConfig flags,
 * and sends taps to the matching provider helper or to loginCallback. Every provider result
 * returns through the one callback object. It comes either straight from a helper or, for VK and
 * TikTok, from onActivityResult, and then goes on to loginCallback. Before starting, each provider
 * handler writes that provider's code string to HWLoginActivity.PI5, and most handlers are first
 * gated by checkAgreement, whose checkbox state is kept through AgreementPrefs. onCreateView must
 * run bindViews before setClickListeners and setupAgreement, because both read the view fields
 * that bindViews fills.
 */
package com.torrora.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import com.sdk.TikTokLoginHelper

/**
 * 登录页面 Fragment
 *
 * 承载所有登录方式的 UI 和分发逻辑
 */
class LoginFragment : BaseLoginFragment(), View.OnClickListener {

    /**
     * Single listener handed to every helper and also called from onActivityResult. Only openType
     * "6" and "8" get tracking events, so the other providers reach loginCallback with logging
     * only.
     */
    private val callback: LoginResultListener = object : LoginResultListener {
        override fun onSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String) {
            Log.d("GSLoginFragment", "loginSuccessful $openType")
            when (openType) {
                "6" -> LoginTracker.onFacebookLoginSuccess()
                "8" -> LoginTracker.onGoogleLoginSuccess()
            }
            // Passes all five values on unchanged. If loginCallback is null, the result is only
            // logged and tracked.
            loginCallback?.onLoginSuccess(uid, userName, accessToken, appToken, openType)
        }

        override fun onCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            when (openType) {
                "6" -> LoginTracker.onFacebookLoginCancel()
                "8" -> LoginTracker.onGoogleLoginCancel()
            }
            // Cancel and error both clear the loading indicator that the Google and Qoo handlers
            // show before they start, then notify loginCallback.
            dismissLoading()
            loginCallback?.onLoginCancel()
        }

        override fun onError(openType: String, message: String) {
            Log.d("GSLoginFragment", "loginError $message")
            when (openType) {
                "6" -> LoginTracker.onFacebookLoginError(message)
                "8" -> LoginTracker.onGoogleLoginError(message)
            }
            dismissLoading()
            loginCallback?.onLoginFailed(message)
        }
    }

    /**
     * The helpers are created on first tap, not with the fragment. requireActivity() throws if the
     * fragment is detached, so they must be first touched while attached. Those given callback
     * report back through it.
     */
    private val googleHelper: GoogleLoginHelper by lazy {
        GoogleLoginHelper().apply { setup(requireActivity(), callback) }
    }
    private val facebookHelper: FacebookLoginHelper by lazy {
        FacebookLoginHelper().apply { setListener(callback) }
    }
    private val twitterHelper: TwitterLoginHelper by lazy {
        TwitterLoginHelper().apply { setup(requireActivity(), callback) }
    }
    private val naverHelper: LineLoginHelper2 by lazy {
        LineLoginHelper2().apply { setup(requireActivity(), callback) }
    }
    private val lineHelper: LineLoginHelper by lazy {
        LineLoginHelper().apply { setup(requireActivity(), callback) }
    }
    /**
     * Unlike the other helpers, this one gets the callback on each login call rather than at
     * creation.
     */
    private val tapTapHelper: TapTapLoginHelper by lazy { TapTapLoginHelper() }
    private val appleHelper: AppleLoginHelper by lazy {
        AppleLoginHelper().apply { setListener(callback) }
    }

    /**
     * Set in bindViews; stays null until onCreateView has run, which is why every use goes through
     * a safe call.
     */
    private var formController: LoginFormController? = null

    private var logoImage: ImageView? = null
    private var titleText: TextView? = null
    private var forgotText: TextView? = null
    private var registerText: TextView? = null
    private var loginButton: TextView? = null

    private var googleButton: ImageButton? = null
    private var guestButton: ImageButton? = null
    private var facebookButton: ImageButton? = null
    private var naverButton: ImageButton? = null
    private var lineButton: ImageButton? = null
    private var twitterButton: ImageButton? = null
    private var vkButton: ImageButton? = null
    private var appleButton: ImageButton? = null
    private var playGameButton: ImageButton? = null
    private var tapTapButton: ImageButton? = null
    private var qooButton: ImageButton? = null
    private var tiktokButton: ImageButton? = null

    private var googleLoginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null

    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var loginButtonsLayout: LinearLayout? = null

    private var clauseText: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    private var agreementLayout: LinearLayout? = null

    private var guestAndFbLayout: LinearLayout? = null
    private var guestLoginLayout: LinearLayout? = null
    private var fbLoginNewLayout: LinearLayout? = null
    private var intervalText: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("GSLoginFragment", "onCreateView")
        // bindViews fills the view fields that setClickListeners and setupAgreement then read, so
        // this order must hold.
        val view = inflater.inflate(R.layout.hw_fragment_login, container, false)
        bindViews(view)
        setClickListeners()
        setupAgreement()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked in onCreate rather than onCreateView, so the event fires once per fragment
        // instance even if its view is rebuilt.
        LoginTracker.onLoginPageCreate()
    }

    private fun bindViews(view: View) {
        val activity = requireActivity()

        // 表单控制器
        formController = LoginFormController(activity, view)

        // 标题
        logoImage = view.findViewById(R.id.iv_login_logo)
        titleText = view.findViewById(R.id.tv_title)

        // 文字按钮
        forgotText = view.findViewById(R.id.tv_forgot)
        registerText = view.findViewById(R.id.tv_register)
        loginButton = view.findViewById(R.id.btn_login)

        // 图标按钮
        facebookButton = view.findViewById(R.id.ib_facebook)
        naverButton = view.findViewById(R.id.ib_naver)
        twitterButton = view.findViewById(R.id.ib_twitter)
        lineButton = view.findViewById(R.id.ib_line)
        vkButton = view.findViewById(R.id.ib_vk)
        appleButton = view.findViewById(R.id.ib_apple)
        playGameButton = view.findViewById(R.id.ib_playgame)
        tapTapButton = view.findViewById(R.id.ib_taptap)
        qooButton = view.findViewById(R.id.ib_qoo)
        tiktokButton = view.findViewById(R.id.ib_tiktok)

        googleButton = view.findViewById(R.id.ib_google)
        guestButton = view.findViewById(R.id.ib_guest)

        googleLoginLayout = view.findViewById(R.id.ll_google_login)
        fbLoginLayout = view.findViewById(R.id.ll_fb_login)
        guestLoginLayout = view.findViewById(R.id.ll_guest_login_new)

        guestAndFbLayout = view.findViewById(R.id.ll_guest_and_fb)
        fbLoginNewLayout = view.findViewById(R.id.ll_fb_login_new)
        intervalText = view.findViewById(R.id.interval_tv)

        // 布局
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginButtonsLayout = view.findViewById(R.id.layout_login_ib)

        clauseText = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        // 关闭按钮
        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onExitClick(it) }

        // 背景图
        val backgroundId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (backgroundId != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(backgroundId)
        }

        // 应用初始可见性配置
        val initData = InitData.Companion
        // With email login off, the whole form row is hidden and the background changes to
        // bg_automatic_hw if the app provides it.
        if (!initData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val altBgId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (altBgId != 0) view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(altBgId)
        }

        // Logo and title are mutually exclusive: exactly one of them is visible, chosen by
        // useLogoImage.
        logoImage?.visibility = if (AppConfig.getInstance().useLogoImage) View.VISIBLE else View.GONE
        titleText?.visibility = if (AppConfig.getInstance().useLogoImage) View.GONE else View.VISIBLE
        googleLoginLayout?.visibility = if (initData.showGoogleLogin) View.VISIBLE else View.GONE
        guestButton?.visibility = if (initData.showGuestLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (initData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (initData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (initData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (initData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (initData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (initData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (initData.showPlayGameLogin) View.VISIBLE else View.GONE
        tapTapButton?.visibility = if (initData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (initData.showQooLogin) View.VISIBLE else View.GONE
        tiktokButton?.visibility = if (initData.showTiktok) View.VISIBLE else View.GONE

        // Google 小图标模式
        if (AgreementTextHelper.isCompactLayout(requireContext()) && initData.showEmailLogin && !AppConfig.getInstance().disableCompactLayout) {
            val loginTypes = LoginConfigManager.getInitData()?.loginTypes ?: emptyList()
            // Shrinks the header when there are enough other login types. For ["8","6"]: no "13"
            // and size 2 > 1, so compact. For ["13","8"]: the first test fails and size 2 is not >
            // 2, so unchanged. For ["13","8","6"]: size 3 > 2, so compact.
            if ((!loginTypes.contains("13") && loginTypes.size > 1) || loginTypes.size > 2) {
                logoImage?.visibility = View.GONE
                titleText?.visibility = View.GONE
                if (initData.showGoogleLogin) {
                    googleButton?.visibility = View.VISIBLE
                    // Google moves from its wide row to the small icon button to save space.
                    googleLoginLayout?.visibility = View.GONE
                }
            }
        } else {
            updateLoginButtonVisibility()
        }
    }

    private fun setClickListeners() {
        googleLoginLayout?.setOnClickListener(this)
        googleButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLoginLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        fbLoginNewLayout?.setOnClickListener(this)

        forgotText?.setOnClickListener { onForgotClick(it) }
        registerText?.setOnClickListener { onRegisterClick(it) }
        // Only the email login button is wrapped. Its clickability is also toggled by onLoginClick
        // and onMessageEvent.
        loginButton?.setOnClickListener(ClickWrapper { onLoginClick(it) })

        playGameButton?.setOnClickListener { onPlayGameClick(it) }
        naverButton?.setOnClickListener { onNaverClick(it) }
        twitterButton?.setOnClickListener { onTwitterClick(it) }
        lineButton?.setOnClickListener { onLineClick(it) }
        vkButton?.setOnClickListener { onVkClick(it) }
        appleButton?.setOnClickListener { onAppleClick(it) }
        tapTapButton?.setOnClickListener { onTapTapClick(it) }
        qooButton?.setOnClickListener { onQooClick(it) }
        tiktokButton?.setOnClickListener { onTikTokClick(it) }

        // One touch listener shared by the icon buttons for press feedback; tiktokButton is not
        // given it.
        val touchListener = View.OnTouchListener { v, event -> onButtonTouch(v, event) }
        googleButton?.setOnTouchListener(touchListener)
        guestButton?.setOnTouchListener(touchListener)
        facebookButton?.setOnTouchListener(touchListener)
        naverButton?.setOnTouchListener(touchListener)
        lineButton?.setOnTouchListener(touchListener)
        twitterButton?.setOnTouchListener(touchListener)
        vkButton?.setOnTouchListener(touchListener)
        appleButton?.setOnTouchListener(touchListener)
        playGameButton?.setOnTouchListener(touchListener)
        tapTapButton?.setOnTouchListener(touchListener)
        qooButton?.setOnTouchListener(touchListener)
    }

    // ================================================================
    // 登录方式处理
    // ================================================================

    override fun onClick(v: View) {
        // checkAgreement returns true when it has blocked the action, so a tap does nothing until
        // the box is ticked.
        if (checkAgreement()) return
        when (v.id) {
            // The new guest row and the guest icon lead to the same code "1" and to onGuestLogin,
            // not to a provider helper.
            R.id.ll_guest_login_new, R.id.ib_guest -> {
                HWLoginActivity.PI5 = "1"
                loginCallback?.onGuestLogin()
            }
            // Three views, the icon and two row styles, all start the same Facebook flow with code
            // "6", which callback matches for tracking.
            R.id.ll_fb_login_new, R.id.ll_fb_login, R.id.ib_facebook -> {
                HWLoginActivity.PI5 = "6"
                LoginTracker.onFacebookLoginClick()
                facebookHelper.login(activity)
            }
            R.id.ib_google, R.id.ll_google_login -> {
                HWLoginActivity.PI5 = "8"
                LoginTracker.onGoogleLoginClick()
                // Loading is shown before the Google flow starts. It is cleared in
                // onActivityResult when Google is enabled, or by callback on cancel or error.
                showLoading("")
                googleHelper.login(activity)
            }
        }
    }

    private fun onForgotClick(v: View) {
        if (checkAgreement()) return
        loginCallback?.onForgotPassword()
    }

    private fun onRegisterClick(v: View) {
        if (checkAgreement()) return
        loginCallback?.onRegister()
    }

    private fun onLoginClick(v: View) {
        // 隐私协议检查
        if (checkAgreement()) return

        val email = formController?.getEmail()
        val pwd = formController?.getPassword()

        // TextUtils.isEmpty treats null as empty, so a missing formController also ends here
        // without a message.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) return
        HWLoginActivity.PI5 = "13"
        loginCallback?.onEmailLogin(email ?: "", pwd ?: "")
        // Disabled to block repeat submits. Only a LoginFailedEvent with "action.login_failed"
        // makes it clickable again in onMessageEvent.
        loginButton?.isClickable = false
    }

    private fun onPlayGameClick(v: View) {
        if (checkAgreement()) return
        HWLoginActivity.PI5 = "17"
        // The result comes back through callback; no result is read for it in onActivityResult.
        WebLoginLauncher.login(requireActivity(), callback)
    }

    private fun onNaverClick(v: View) {
        if (checkAgreement()) return
        HWLoginActivity.PI5 = "9"
        naverHelper.login(activity)
    }

    private fun onTwitterClick(v: View) {
        if (checkAgreement()) return
        HWLoginActivity.PI5 = "10"
        twitterHelper.login(activity)
    }

    private fun onLineClick(v: View) {
        if (checkAgreement()) return
        HWLoginActivity.PI5 = "11"
        lineHelper.login(activity)
    }

    private fun onVkClick(v: View) {
        if (checkAgreement()) return
        HWLoginActivity.PI5 = "14"
        // The VK result is not delivered to callback by this call. It arrives in onActivityResult
        // under request code 20231211 and is converted there.
        VKLoginHelper.ZC3(requireActivity())
    }


    private fun onAppleClick(v: View) {
        Log.d("GSLoginFragment", "appleLogin")
        if (checkAgreement()) return
        HWLoginActivity.PI5 = "16"
        appleHelper.login(activity)
    }

    private fun onTapTapClick(v: View) {
        HWLoginActivity.PI5 = "21"
        tapTapHelper.login(requireActivity(), callback)
    }

    private fun onQooClick(v: View) {
        // Loading is shown before the Qoo flow. It is dismissed only by callback's cancel or error
        // branches.
        showLoading("")
        HWLoginActivity.PI5 = "24"
        GameLoginLauncher.login(requireActivity(), callback)
    }

    private fun onTikTokClick(v: View) {
        HWLoginActivity.PI5 = "27"
        // The TikTok result arrives in onActivityResult under request code 20240118 rather than
        // through callback.
        TikTokLoginHelper.ZC3(requireActivity())
    }

    // ================================================================
    // 协议检查
    // ================================================================

    private fun checkAgreement(): Boolean {
        // Returns true when the agreement blocks the action and shows a toast. A null checkbox
        // never blocks.
        if (agreeCheckBox != null && !agreeCheckBox!!.isChecked) {
            AgreementToast.show(activity, getString(R.string.sdk_agreement_content3))
            return true
        }
        return false
    }

    private fun setupAgreement() {
        LoginReporter.reportLoginPage()
        // When the policy is shown, the checkbox is restored from AgreementPrefs. When it is
        // hidden, the box is forced checked so checkAgreement never blocks.
        if (QuickGameManager.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementTextHelper.setup(requireActivity(), clauseText)
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }
        // The listener is attached after the initial isChecked assignment, so restoring or forcing
        // the state does not write back to AgreementPrefs. Only user changes are saved.
        agreeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeChanged(buttonView, isChecked)
        }
    }

    private fun onAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Keeps the choice so that the next time the page opens, setupAgreement restores the same
        // state.
        AgreementPrefs.setAgreed(requireContext(), isChecked)
    }

    // ================================================================
    // 按钮状态管理
    // ================================================================

    private fun updateLoginButtonVisibility() {
        val initData = InitData.Companion
        // The large Facebook row is used only when Facebook is enabled and the config asks for it.
        // It then replaces the icon.
        val fbMode = initData.showFBLogin && QuickGameManager.getInstance().config.showFacebookLargeBtn()
        if (fbMode) {
            fbLoginLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }

        // Runs only if the large Facebook row is not already visible, either from fbMode above or
        // from the layout's default.
        if (fbLoginLayout?.visibility != View.VISIBLE) {
            val loginTypes = LoginConfigManager.getInitData().loginTypes
            val count = loginTypes.size
            val hasFb = initData.showFBLogin
            val hasGuest = initData.showGuestLogin
            // "13" is the email login code, the same value onLoginClick writes to PI5.
            val hasEmail = loginTypes.contains("13")

            // For ["8","6"] with Facebook shown: count 2 ≤ 3, so the new style is used. For
            // ["13","1","6","8"] with guest and Facebook shown: count 4 with email, guest and
            // Facebook, so the new style is used. For four types without "13": the old icon style
            // is kept.
            val useNewStyle = (count <= 3 && (hasFb || hasGuest)) || (count == 4 && hasEmail && hasGuest && hasFb)

            if (useNewStyle) {
                guestAndFbLayout?.visibility = View.VISIBLE
                // Each enabled login keeps only its wide row and loses its icon; each disabled one
                // loses its wide row.
                if (initData.showGuestLogin) guestButton?.visibility = View.GONE
                else guestLoginLayout?.visibility = View.GONE
                if (initData.showFBLogin) facebookButton?.visibility = View.GONE
                else fbLoginNewLayout?.visibility = View.GONE

                // The separator appears only when both wide rows are visible side by side.
                if (guestLoginLayout?.visibility == View.VISIBLE && fbLoginNewLayout?.visibility == View.VISIBLE) {
                    intervalText?.visibility = View.VISIBLE
                } else {
                    intervalText?.visibility = View.GONE
                }

                // If only Facebook is left, the shared row is dropped in favour of the full-width
                // Facebook row.
                if (guestLoginLayout?.visibility == View.GONE && fbLoginNewLayout?.visibility == View.VISIBLE) {
                    guestAndFbLayout?.visibility = View.GONE
                    fbLoginLayout?.visibility = View.VISIBLE
                }
            } else {
                guestAndFbLayout?.visibility = View.GONE
            }
        }
    }

    private fun onExitClick(v: View) {
        onBackPressed()
    }

    // ================================================================
    // 触摸反馈
    // ================================================================

    private fun onButtonTouch(v: View, event: MotionEvent): Boolean {
        // Dims the button while pressed and restores it on release or cancel.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.alpha = 0.6f
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.alpha = 1.0f
            }
        }
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        return false
    }

    // ================================================================
    // 生命周期
    // ================================================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val initData = InitData.Companion

        // Each enabled helper gets every result and checks the request code itself. The Google
        // branch dismisses loading for any result while Google is enabled.
        if (initData.showGoogleLogin) {
            googleHelper.onActivityResult(requestCode, resultCode, data)
            dismissLoading()
        }
        if (initData.showFBLogin) facebookHelper.onActivityResult(requestCode, resultCode, data)
        if (initData.showTwitterLogin) twitterHelper.onActivityResult(requestCode, resultCode, data)
        if (initData.showLineLogin) lineHelper.onActivityResult(requestCode, resultCode, data)

        if (initData.showVKLogin) {
            // Only this request code is read as a VK result. OK, cancel and any other result code
            // map to callback's success, cancel and error.
            if (requestCode == 20231211) {
                val openType = "14"
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val uid = data?.getLongExtra("uid", -1L)
                        val token = data?.getStringExtra("token")
                        Log.d("GSLoginFragment", "vk login success uid=$uid token=$token")
                        // A missing uid extra becomes -1 and a missing token becomes an empty
                        // string before callback gets them.
                        callback.onSuccess(uid.toString(), "", token.orEmpty(), "", openType)
                    }
                    Activity.RESULT_CANCELED -> {
                        callback.onCancel(openType)
                    }
                    else -> {
                        val error = data?.getStringExtra("error") ?: ""
                        callback.onError(openType, error)
                    }
                }
            }
        }

        if (initData.showTiktok) {
            // TikTok results use their own request code and the same three-way mapping as VK.
            if (requestCode == 20240118) {
                val openType = "27"
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val token = data?.getStringExtra("Access_Token")
                        val codeVerifier = data?.getStringExtra("Code_Verifier")
                        Log.d("GSLoginFragment", "tiktok login success")
                        // The code verifier travels in the appToken slot of onSuccess, and uid is
                        // the literal string "null".
                        callback.onSuccess("null", "", token.orEmpty(), codeVerifier.orEmpty(), openType)
                    }
                    Activity.RESULT_CANCELED -> callback.onCancel(openType)
                    else -> {
                        val error = data?.getStringExtra("error") ?: ""
                        callback.onError(openType, error)
                    }
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        LoginTracker.onLoginPageClose()
        LoginConfigManager.onLoginClosed()
        loginCallback?.onClose()
        // Always returns true after recording the close and notifying loginCallback.
        return true
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // The form's popup is dismissed before super.onStop while the view still exists.
        formController?.dismissPopup()
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginFailedEvent) {
        // Delivered on the main thread, so touching the button here is allowed. Any other action
        // leaves it disabled.
        if ("action.login_failed" == event.action) {
            loginButton?.isClickable = true
        }
    }

    companion object
}
