/*
 * Runs an SDK login screen that offers an email and password form next to many third-party login
 * buttons, with each option shown or hidden from the static InitData flags, the SDK config and
 * AppConfig. onCreateView inflates the layout and then calls initViews, bindClickListeners and
 * setupAgreement in that order, because each step reads fields or views that the step before it
 * set up. Most clicks first pass through checkAgreement, which blocks the action while the
 * agreement checkbox is unticked. Third-party results arrive through loginListener, either
 * straight from a helper or from the VK and TikTok branches of onActivityResult, and are passed on
 * to getLoginCallback().
 */
package com.torrora.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.thirdlogin.VKLoginHelper
import com.sdk.TikTokLoginHelper

class LoginFragment2 : BaseLoginFragment(), View.OnClickListener {

    /**
     * View references start as null and are filled in by initViews; every later access uses ?., so
     * an id that the inflated layout lacks just leaves that view untouched.
     */
    private var emailPasswordLayout: android.widget.LinearLayout? = null
    private var forgotRegisterLayout: android.widget.LinearLayout? = null
    private var loginIconLayout: android.widget.LinearLayout? = null
    private var loginButton: android.widget.TextView? = null
    private var forgotView: android.widget.TextView? = null
    private var logoView: android.widget.ImageView? = null
    private var titleView: android.widget.TextView? = null
    private var facebookButton: android.widget.ImageButton? = null
    private var naverButton: android.widget.ImageButton? = null
    private var twitterButton: android.widget.ImageButton? = null
    private var lineButton: android.widget.ImageButton? = null
    private var vkButton: android.widget.ImageButton? = null
    private var appleButton: android.widget.ImageButton? = null
    private var playGameButton: android.widget.ImageButton? = null
    private var tapTapButton: android.widget.ImageButton? = null
    private var qooButton: android.widget.ImageButton? = null
    private var tiktokButton: android.widget.ImageButton? = null
    private var googleButton: android.widget.ImageButton? = null
    private var guestButton: android.widget.ImageButton? = null
    private var fbLoginLayout: android.widget.LinearLayout? = null
    private var googleLoginLayout: android.widget.LinearLayout? = null
    private var guestLoginLayout: android.widget.LinearLayout? = null
    private var fbLoginNewLayout: android.widget.LinearLayout? = null
    private var intervalText: android.widget.TextView? = null
    private var guestAndFbLayout: android.widget.LinearLayout? = null
    private var agreementLayout: android.widget.LinearLayout? = null
    private var clauseContentView: android.widget.TextView? = null
    private var agreeCheckBox: android.widget.CheckBox? = null
    /**
     * Created in initViews with the fragment's root view; onLoginClick reads the typed email and
     * password from it, and onStop asks it to dismiss its popup.
     */
    private var presenter: LoginFormController? = null

    /**
     * Must run after initViews, since it reads the fields set there. Guest, Facebook and Google
     * views share this fragment as listener and are told apart by id in onClick; the other buttons
     * get their own lambdas.
     */
    private fun bindClickListeners() {
        googleLoginLayout?.setOnClickListener(this)
        googleButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLoginLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        fbLoginNewLayout?.setOnClickListener(this)
        forgotView?.setOnClickListener { onForgotClick(it) }
        loginButton?.setOnClickListener(ClickWrapper { onLoginClick(it) })
        playGameButton?.setOnClickListener { onPlayGameClick(it) }
        naverButton?.setOnClickListener { onNaverClick(it) }
        twitterButton?.setOnClickListener { onTwitterClick(it) }
        lineButton?.setOnClickListener { onLineClick(it) }
        vkButton?.setOnClickListener { onVkClick(it) }
        appleButton?.setOnClickListener { onAppleClick(it) }
        tapTapButton?.setOnClickListener { onTapTapClick(it) }
        qooButton?.setOnClickListener { onQooClick(it) }
        tiktokButton?.setOnClickListener { onTiktokClick(it) }

        // One listener shared by the icon buttons; onButtonTouch returns false, so the click
        // listeners above still receive the tap.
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

    /**
     * Blank fields return silently. After a valid submit the login button stops taking clicks and
     * stays that way until onMessageEvent sees a login-failed event.
     */
    private fun onLoginClick(view: View) {
        if (checkAgreement()) return
        presenter?.let { p ->
            var email = p.getEmail()
            var password = p.getPassword()
            if (email.isNullOrEmpty() || password.isNullOrEmpty()) return
            getLoginCallback()?.onEmailLogin(email, password)
            loginButton?.isClickable = false
        }
    }

    /**
     * Returns true when the action must be stopped, so callers write "if (checkAgreement())
     * return". When the layout has no checkbox, nothing is ever blocked.
     */
    private fun checkAgreement(): Boolean {
        if (agreeCheckBox != null && agreeCheckBox!!.isChecked.not()) {
            val strToast = getString(R.string.sdk_agreement_content3)
            AgreementToast.show(activity, strToast)
            return true
        }
        return false
    }
    /**
     * Uses the same path as the system back key, so the close is tracked and the callback's
     * onClose runs.
     */
    private fun onExitClick(view: View) {
        this.onBackPressed()
    }

    private fun onForgotClick(view: View) {
        if (checkAgreement()) return
        getLoginCallback()?.onForgotPassword()
    }

    private fun onTiktokClick(view: View) {
        TikTokLoginHelper.ZC3(requireActivity())
    }

    private fun onVkClick(view: View) {
        if (checkAgreement()) return
        VKLoginHelper.ZC3(requireActivity())
    }

    private fun onLineClick(view: View) {
        if (checkAgreement()) return
        lineHelper.login(activity)
    }

    private fun onTwitterClick(view: View) {
        if (checkAgreement()) return
        twitterHelper.login(activity)
    }

    /**
     * Runs only from initViews, when the compact layout is not chosen. If the config asks for the
     * large Facebook button, it is shown and the small icon is hidden, and nothing further
     * happens.
     */
    private fun updateLayoutVisibility() {
        if (InitData.showFBLogin && QuickGameManager.getInstance().config.showFacebookLargeBtn()) {
            fbLoginLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }

        if (fbLoginLayout?.visibility != View.VISIBLE) {
            // Unlike the compact branch in initViews, getInitData() is not null-checked here.
            val initData = LoginConfigManager.getInitData()
            var loginTypesSize = initData.loginTypes.size
            var isShowFBLoginBtn = InitData.showFBLogin
            var isShowGuestBtn = InitData.showGuestLogin
            var isAddEmail = LoginConfigManager.getInitData().loginTypes.contains("13")

            // && binds tighter than ||. Example: 3 login types with only guest enabled passes the
            // first half, while 4 types that include "13" pass only when both guest and Facebook
            // are enabled. 5 types never pass.
            if (loginTypesSize <= 3 && (isShowFBLoginBtn || isShowGuestBtn) ||
                loginTypesSize == 4 && isAddEmail && isShowGuestBtn && isShowFBLoginBtn
            ) {
                guestAndFbLayout?.visibility = View.VISIBLE

                // Inside the shared row, each enabled option uses its new wide layout and hides
                // its small icon; a disabled option's wide layout is hidden instead.
                if (InitData.showGuestLogin) {
                    guestButton?.visibility = View.GONE
                } else {
                    guestLoginLayout?.visibility = View.GONE
                }

                if (InitData.showFBLogin) {
                    facebookButton?.visibility = View.GONE
                } else {
                    fbLoginNewLayout?.visibility = View.GONE
                }

                // The separator only makes sense between two visible entries. Example: guest on
                // and Facebook off leaves only the guest layout, so the separator is hidden.
                if (guestLoginLayout?.visibility == View.VISIBLE &&
                    fbLoginNewLayout?.visibility == View.VISIBLE
                ) {
                    intervalText?.visibility = View.VISIBLE
                } else {
                    intervalText?.visibility = View.GONE
                }

                // Only the Facebook option is left: show the large Facebook button instead
                if (guestLoginLayout?.visibility == View.GONE) {
                    if (fbLoginNewLayout?.visibility == View.VISIBLE) {
                        guestAndFbLayout?.visibility = View.GONE
                        fbLoginLayout?.visibility = View.VISIBLE
                    }
                }
            } else {
                guestAndFbLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Reports the page first. The checkbox starts from the saved choice when the agreement is
     * shown; when it is hidden, the box is ticked so checkAgreement never blocks.
     */
    private fun setupAgreement() {
        LoginReporter.reportLoginPage()

        val sdk = QuickGameManager.getInstance()
        if (sdk.config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementTextHelper.setup(requireActivity(), clauseContentView)
            agreeCheckBox?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        }

        // The listener is attached after the initial isChecked assignment, so restoring or forcing
        // the state does not write back to AgreementPrefs.
        agreeCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onAgreeChanged(buttonView, isChecked)
        }
    }

    private fun onAppleClick(view: View) {
        Log.d("GSLoginFragment", "appleLogin")
        if (checkAgreement()) return
        appleHelper.login(activity)
    }

    private fun onNaverClick(view: View) {
        if (checkAgreement()) return
        naverHelper.login(activity)
    }
    /**
     * The loading indicator shown here is cleared by loginListener on cancel or error; the success
     * path does not clear it.
     */
    private fun onQooClick(view: View) {
        showLoading("")
        GameLoginLauncher.login(requireActivity(), loginListener)
    }

    private fun onPlayGameClick(view: View) {
        if (checkAgreement()) return
        WebLoginLauncher.login(requireActivity(), loginListener)
    }




    /**
     * Creates the form controller before looking up views. Visibility is set in layers: email
     * views, then logo or title, then each login button from its InitData flag, and finally either
     * the compact adjustments or updateLayoutVisibility.
     */
    private fun initViews(view: View) {
        presenter = LoginFormController(requireActivity(), view)

        // Initialize views
        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)
        forgotView = view.findViewById(R.id.tv_forgot)
        loginButton = view.findViewById(R.id.btn_login)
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
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginIconLayout = view.findViewById(R.id.layout_login_ib)
        clauseContentView = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)

        // Exit button
        val exitButton = view.findViewById<android.view.View>(R.id.ib_exit)
        exitButton?.setOnClickListener { onExitClick(it) }

        // Optional background drawable provided by the host app
        val bgResId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        if (bgResId != 0) {
            val frameLayout = view.findViewById<android.widget.FrameLayout>(R.id.frame_login)
            frameLayout?.setBackgroundResource(bgResId)
        }

        // Hide email-related views if email login is not enabled
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE

            // When email login is hidden, this second background, if present, replaces the one set
            // just above.
            val autoBgResId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (autoBgResId != 0) {
                val frameLayout = view.findViewById<android.widget.FrameLayout>(R.id.frame_login)
                frameLayout?.setBackgroundResource(autoBgResId)
            }
        }

        // Logo and title visibility
        logoView?.visibility = if (AppConfig.getInstance().useLogoImage) View.VISIBLE else View.GONE
        titleView?.visibility = if (AppConfig.getInstance().useLogoImage) View.GONE else View.VISIBLE

        // Social login buttons visibility
        googleLoginLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        guestButton?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        tapTapButton?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (InitData.showQooLogin) View.VISIBLE else View.GONE
        tiktokButton?.visibility = if (InitData.showTiktok) View.VISIBLE else View.GONE

        // Compact mode needs email login enabled and not switched off in AppConfig. Example: types
        // ["13","a","b"] (size 3 > 2) or ["a","b"] (no "13", size 2 > 1) hide the logo and title,
        // while ["13","a"] keeps them.
        if (AgreementTextHelper.isCompactLayout(requireContext())
            && InitData.showEmailLogin && !AppConfig.getInstance().disableCompactLayout) {
            val initData = LoginConfigManager.getInitData()
            var loginTypes = initData?.loginTypes ?: listOf()
            if ((loginTypes.contains("13").not() && loginTypes.size > 1) || loginTypes.size > 2) {
                logoView?.visibility = View.GONE
                titleView?.visibility = View.GONE
                // In compact mode Google shows as a small icon instead of its wide layout.
                if (InitData.showGoogleLogin) {
                    googleButton?.visibility = View.VISIBLE
                    googleLoginLayout?.visibility = View.GONE
                }
            }
        } else {
            // Reached whenever compact mode is not chosen, including when email login is off.
            updateLayoutVisibility()
        }
    }

    /**
     * This helper is built without a listener; the listener is passed with each login call
     * instead.
     */
    private fun onTapTapClick(view: View) {
        tapTapHelper.login(requireActivity(), loginListener)
    }

    /**
     * Saves every change, so setupAgreement restores it the next time the view is created.
     */
    private fun onAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AgreementPrefs.setAgreed(requireContext(), isChecked)
    }

    /**
     * Dims the pressed button to 60% and restores it on release or cancel; other actions leave
     * alpha unchanged.
     */
    private fun onButtonTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        return false
    }

    /**
     * Returns true to mark the back press as handled after tracking the close and notifying the
     * callback.
     */
    override fun onBackPressed(): Boolean {
        LoginTracker.onLoginPageClose()
        getLoginCallback()?.onClose()
        return true
    }

    /**
     * Each enabled helper gets every activity result, along with its request code. When Google is
     * enabled, loading is dismissed for any result, which clears the indicator shown in onClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (InitData.showGoogleLogin) {
            googleHelper.onActivityResult(requestCode, resultCode, data)
            dismissLoading()
        }
        if (InitData.showFBLogin) {
            facebookHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showTwitterLogin) {
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showLineLogin) {
            lineHelper.onActivityResult(requestCode, resultCode, data)
        }
        // VK login result
        if (InitData.showVKLogin && requestCode == 20231211) {
            if (resultCode == Activity.RESULT_OK) {
                // 登录成功
                val uid = data?.getLongExtra("uid", -1)
                val token = data?.getStringExtra("token").orEmpty()
                Log.d("GSLoginFragment", "vk login success uid=$uid")
                // The user name and app token are sent empty; the last argument is the openType
                // that loginListener passes on.
                loginListener.onSuccess(uid.toString(), "", token, "", "14")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginListener.onCancel("14")
            } else {
                // 登录失败
                val error = data?.getStringExtra("error").orEmpty()
                loginListener.onError("14", error)
            }
        // TikTok login result
        } else if (InitData.showTiktok && requestCode == 20240118) {
            if (resultCode == Activity.RESULT_OK) {
                val token = data?.getStringExtra("Access_Token").orEmpty()
                val codeVerifier = data?.getStringExtra("Code_Verifier").orEmpty()
                Log.d("GSLoginFragment", "tiktok login success")
                // The uid is the literal text "null", and the code verifier travels in the
                // appToken slot.
                loginListener.onSuccess("null", "", token, codeVerifier, "27")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginListener.onCancel("27")
            } else {
                val error = data?.getStringExtra("error").orEmpty()
                loginListener.onError("27", error)
            }
        }
    }


    /**
     * One listener shared by every third-party helper and by both activity-result branches, so all
     * providers report through the same callback methods.
     */
    private val loginListener = object : LoginResultListener {
        override fun onCancel(openType: String) {
            Log.d("GSLoginFragment", "loginCancel")
            dismissLoading()
            getLoginCallback()?.onLoginCancel()
        }

        override fun onError(openType: String, errorMsg: String) {
            Log.d("GSLoginFragment", "loginError $errorMsg")
            dismissLoading()
            getLoginCallback()?.onLoginFailed(errorMsg)
        }

        // Unlike cancel and error, success does not dismiss the loading indicator here.
        override fun onSuccess(
            uid: String,
            userName: String,
            accessToken: String,
            appToken: String,
            openType: String,
        ) {
            Log.d("GSLoginFragment", "loginSuccessful $openType")
            getLoginCallback()?.onLoginSuccess(uid, userName, accessToken, appToken, openType)
        }
    }

    /**
     * Each helper is created on first use. Those calling requireActivity() in their initializer
     * must first be touched while the fragment is attached.
     */
    private val facebookHelper by lazy {
        FacebookLoginHelper().apply {
            setListener(loginListener)
        }
    }

    private val googleHelper by lazy {
        GoogleLoginHelper().apply {
            setup(requireActivity(), loginListener)
        }
    }
    /**
     * The Naver button's helper is a LineLoginHelper2 instance, separate from the LINE button's
     * LineLoginHelper below.
     */
    private val naverHelper by lazy {
        LineLoginHelper2().apply {
            setup(requireActivity(), loginListener)
        }
    }

    private val twitterHelper by lazy {
        TwitterLoginHelper().apply {
            setup(requireActivity(), loginListener)
        }
    }

    private val lineHelper by lazy {
        LineLoginHelper().apply {
            setup(requireActivity(), loginListener)
        }
    }

    private val tapTapHelper by lazy {
        TapTapLoginHelper()
    }

    private val appleHelper by lazy {
        AppleLoginHelper().apply {
            setListener(loginListener)
        }
    }

    /**
     * The agreement check runs before the id switch, so guest, Facebook and Google are all gated.
     * An id not listed falls through and does nothing.
     */
    override fun onClick(view: View) {
        if (checkAgreement()) return
        when (view.id) {
            R.id.ll_guest_login_new, R.id.ib_guest -> getLoginCallback()?.onGuestLogin()
            R.id.ll_fb_login_new, R.id.ll_fb_login, R.id.ib_facebook -> {
                LoginTracker.onFacebookLoginClick()
                facebookHelper.login(activity)
            }
            R.id.ib_google,R.id.ll_google_login ->{
                LoginTracker.onGoogleLoginClick()
                // Loading stays up until onActivityResult dismisses it for Google.
                showLoading("")
                googleHelper.login(activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginTracker.onLoginPageCreate()
    }

    /**
     * The order matters: bindClickListeners and setupAgreement read the view fields that initViews
     * assigns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d("GSLoginFragment", "onCreateView")
        val view = inflater.inflate(R.layout.hw_fragment_login_for_switch, container, false)
        initViews(view)
        bindClickListeners()
        setupAgreement()
        return view
    }

    /**
     * Delivered on the main thread, which allows touching the button. It undoes the lock that
     * onLoginClick set, so the user can submit again after a failure.
     */
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginFailedEvent) {
        if ("action.login_failed" == event.action) {
            loginButton?.isClickable = true
        }
    }

    /**
     * Dismisses the form controller's popup before the fragment stops.
     */
    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        presenter?.dismissPopup()
        super.onStop()
    }

    companion object {

    }
}
