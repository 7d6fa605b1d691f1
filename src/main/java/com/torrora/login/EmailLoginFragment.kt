/*
 * Shows an email and password login form with an optional terms-agreement checkbox, and passes the
 * user's choices to the login callback inherited from BaseLoginFragment. onCreateView finds the
 * views first, then binds listeners, then applies the agreement settings, because the later two
 * steps read fields that initViews fills. The login, register, forgot-password and guest actions
 * all pass through checkAgreement before reaching the callback. After a login is sent, the login
 * button stays unclickable until a LoginFailedEvent arrives on the main thread and makes it
 * clickable again.
 */
package com.torrora.login

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.http.bean.InitData

class EmailLoginFragment : BaseLoginFragment(), View.OnClickListener {

    private var logoView: ImageView? = null
    private var titleView: TextView? = null
    /**
     * Holds the form's email and password inputs and a popup that onStop dismisses; it is null
     * until initViews runs.
     */
    private var presenter: LoginFormController? = null
    private var forgotText: TextView? = null
    private var registerText: TextView? = null
    private var loginButton: TextView? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var clauseText: TextView? = null
    /**
     * When this checkbox is absent from the layout, checkAgreement lets every action through.
     */
    private var agreeCheck: CheckBox? = null
    private var agreementLayout: LinearLayout? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LoginTracker.onLoginPageCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("GSLoginFragment", "onCreateView")
        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        val view: View = inflater.inflate(R.layout.hw_fragment_email_login, container, false)
        initViews(view)
        bindListeners()
        setupLoginServices()
        return view
    }

    private fun setupLoginServices() {
        LoginReporter.reportLoginPage()
        // When the config hides the agreement, the box is forced to checked so that checkAgreement
        // never blocks an action.
        if (QuickGameManager.getInstance().config.showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            AgreementTextHelper.setup(requireActivity(), clauseText)
            agreeCheck?.isChecked = AgreementPrefs.isAgreed(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            agreeCheck?.isChecked = true
        }
        // The listener is attached only after the initial isChecked assignments, so restoring or
        // forcing the state does not write back to AgreementPrefs; only the user's own toggles are
        // saved.
        agreeCheck?.setOnCheckedChangeListener { _, isChecked ->
            AgreementPrefs.setAgreed(requireContext(), isChecked)
        }
    }

    private fun initViews(view: View) {
        presenter = LoginFormController(requireActivity(), view)
        logoView = view.findViewById<ImageView>(R.id.iv_login_logo)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        forgotText = view.findViewById<TextView>(R.id.tv_forgot)
        registerText = view.findViewById<TextView>(R.id.tv_register)
        loginButton = view.findViewById<TextView?>(R.id.btn_login)
        emailPasswordLayout = view.findViewById<LinearLayout>(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById<LinearLayout>(R.id.ll_forgot_regist)
        clauseText = view.findViewById<TextView?>(R.id.tv_clause_content)
        agreeCheck = view.findViewById<CheckBox?>(R.id.cb_agree)
        agreementLayout = view.findViewById<LinearLayout?>(R.id.ll_agreement)

        val exitBtn = view.findViewById<View?>(R.id.ib_exit)
        exitBtn?.setOnClickListener { v: View ->
            onCloseClick(v)
        }

        // getIdentifier returns 0 when no drawable has this name, so the custom background is
        // applied only if the app provides one.
        val loginBgId: Int = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().getPackageName())
        if (loginBgId != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(loginBgId)
        }

        // With email login turned off, the form, links and button are hidden, and the automatic
        // background replaces the one set above because it is applied afterwards.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val bgId: Int = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().getPackageName())
            if (bgId != 0) {
                view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(bgId)
            }
        }
        // Exactly one of the logo and the text title is visible, chosen by the same flag.
        logoView?.visibility = if (AppConfig.instance.useLogoImage) View.VISIBLE else View.GONE
        titleView?.visibility = if (AppConfig.instance.useLogoImage) View.GONE else View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginFailedEvent) {
        // Only this action string restores the button; other LoginFailedEvent actions leave it
        // unclickable.
        if ("action.login_failed" == event.action) {
            loginButton?.isClickable = true
        }
    }

    override fun onStop() {
        Log.d("GSLoginFragment", "onStop")
        // Dismissed before the fragment stops so the popup does not outlive the visible form.
        presenter?.dismissPopup()
        super.onStop()
    }

    private fun bindListeners() {
        forgotText?.setOnClickListener { v: View -> onForgotClick(v) }
        registerText?.setOnClickListener { v: View -> onRegisterClick(v) }
        loginButton?.setOnClickListener(ClickWrapper { v: View -> onLoginClick(v) })
        // Press feedback that dims a view while touched; it is not attached to any view.
        val pressAlpha = View.OnTouchListener { v: View?, event: MotionEvent? ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> v!!.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v!!.alpha = 1.0f
            }
            // Returning false does not consume the touch, so click handling still receives it.
            false
        }
    }

    private fun onLoginClick(v: View) {
        if (checkAgreement()) {
            return
        }
        // TextUtils.isEmpty is true for both null and "", so the check below also makes sure the
        // !! on the next call cannot meet null.
        val email = (if (presenter != null) presenter!!.getEmail() else null)
        val password = (if (presenter != null) presenter!!.getPassword() else null)
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return
        }
        getLoginCallback()?.onEmailLogin(email!!, password!!)
        // Made unclickable after submitting to stop repeated submissions; onMessageEvent makes it
        // clickable again on failure.
        loginButton?.isClickable = false
    }

    private fun onCloseClick(v: View) {
        onBackPressed()
    }

    private fun onRegisterClick(v: View) {
        if (checkAgreement()) {
            return
        }
        getLoginCallback()?.onRegister()
    }

    private fun onForgotClick(v: View) {
        if (checkAgreement()) {
            return
        }
        getLoginCallback()?.onForgotPassword()
    }

    /**
     * Returns true when the action must be blocked; for example, an unchecked box shows the
     * agreement toast and returns true, so the caller returns early.
     */
    private fun checkAgreement(): Boolean {
        if (agreeCheck == null) return false
        if (agreeCheck!!.isChecked) return false
        AgreementToast.show(activity, getString(R.string.sdk_agreement_content3))
        return true
    }

    override fun onBackPressed(): Boolean {
        // Pops this fragment off the back stack and returns true to report the back press as
        // handled.
        fragmentManager?.popBackStack()
        return true
    }

    override fun onClick(v: View) {
        if (checkAgreement()) return
        when (v.id) {
            // Only the two guest ids trigger an action; clicks from any other view are ignored
            // after the agreement check.
            R.id.ll_guest_login_new, R.id.ib_guest -> getLoginCallback()?.onGuestLogin()
        }
    }

    companion object
}
