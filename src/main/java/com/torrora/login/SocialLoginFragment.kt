/*
 * Shows one button for each enabled third-party login provider, plus email and guest entries, and
 * sends every result to the login callback from BaseLoginFragment. Each provider helper is created
 * only when it is first accessed and is wired to one shared loginListener, which turns success,
 * cancel and error into onLoginSuccess or onLoginFailed. The InitData flags decide which buttons
 * are visible and which helpers receive activity results. Google, Twitter and Line helpers call
 * requireActivity on creation, so they must first be accessed while the fragment is attached.
 */
package com.torrora.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.InitData

class SocialLoginFragment : BaseLoginFragment() {

    /**
     * The lazy blocks read loginListener only when first evaluated, after construction has
     * finished, so declaring it later does not leave them with a null listener.
     */
    private val facebookLazy = lazy {
        FacebookLoginHelper().also { helper ->
            helper.setListener(this.loginListener)
        }
    }

    private val googleLazy = lazy {
        GoogleLoginHelper().also { helper ->
            helper.setup(requireActivity(), this.loginListener)
        }
    }

    private val twitterLazy = lazy {
        TwitterLoginHelper().also { helper ->
            helper.setup(requireActivity(), this.loginListener)
        }
    }

    private val lineLazy = lazy {
        LineLoginHelper().also { helper ->
            helper.setup(requireActivity(), this.loginListener)
        }
    }

    private val appleLazy = lazy {
        AppleLoginHelper().also { helper ->
            helper.setListener(this.loginListener)
        }
    }

    private var lineLayout: LinearLayout? = null
    private var titleText: TextView? = null
    private var googleLayout: LinearLayout? = null
    private var facebookLayout: LinearLayout? = null
    private var guestLayout: LinearLayout? = null
    private var twitterLayout: LinearLayout? = null
    private var logoView: ImageView? = null
    private var emailLayout: LinearLayout? = null
    private var appleLayout: LinearLayout? = null

    /**
     * One listener shared by every provider; the openType argument is not passed on for cancel and
     * error.
     */
    private val loginListener: LoginResultListener = object : LoginResultListener {
        override fun onSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String) {
            getLoginCallback()?.onLoginSuccess(uid, userName, accessToken, appToken, openType)
        }

        override fun onCancel(openType: String) {
            // A user cancel is reported as a failure with the message "cancel", so the callback
            // cannot tell it apart by method.
            getLoginCallback()?.onLoginFailed("cancel")
        }

        override fun onError(openType: String, message: String) {
            getLoginCallback()?.onLoginFailed(message)
        }
    }

    override fun onBackPressed(): Boolean {
        getLoginCallback()?.onClose()
        // Returning false reports the back press as not consumed, after the callback has been told
        // to close.
        return false
    }

    private fun getFacebookHelper(): FacebookLoginHelper {
        return facebookLazy.value
    }

    private fun getGoogleHelper(): GoogleLoginHelper {
        return googleLazy.value
    }

    private fun getTwitterHelper(): TwitterLoginHelper {
        return twitterLazy.value
    }

    private fun getLineHelper(): LineLoginHelper {
        return lineLazy.value
    }

    private fun getAppleHelper(): AppleLoginHelper {
        return appleLazy.value
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to providers enabled by their flags, so disabled helpers are never
        // created here; the Apple helper does not receive activity results in this method.
        if (InitData.showGoogleLogin) {
            getGoogleHelper().onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showFBLogin) {
            getFacebookHelper().onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showLineLogin) {
            getLineHelper().onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showTwitterLogin) {
            getTwitterHelper().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("LoginFragmentV2", "onCreateView")
        val view: View = inflater.inflate(R.layout.hw_fragment_login_v2, container, false)
        initViews(view)
        bindClickListeners()
        initExtra()
        return view
    }

    private fun initExtra() {
    }

    private fun bindClickListeners() {
        this.lineLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "lineTV")
            getLineHelper().login(this.activity)
        }
        this.googleLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "googleTV")
            getGoogleHelper().login(this.activity)
        }
        this.appleLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "googleTV")
            getAppleHelper().login(this.activity)
        }
        this.facebookLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "facebookTV")
            getFacebookHelper().login(this.activity)
        }
        this.emailLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "email")
            // Switches to the email login screen
            getLoginCallback()?.onLoginTypeSelected(10)
        }
        this.twitterLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "twitter")
            getTwitterHelper().login(this.activity)
        }
        this.guestLayout?.setOnClickListener { v ->
            Log.d("LoginFragmentV2", "guest")
            getLoginCallback()?.onGuestLogin()
        }
    }

    private fun initViews(view: View) {
        lineLayout = view.findViewById<LinearLayout>(R.id.ll_line)
        facebookLayout = view.findViewById<LinearLayout>(R.id.ll_facebook)
        googleLayout = view.findViewById<LinearLayout>(R.id.ll_google)
        appleLayout = view.findViewById<LinearLayout>(R.id.ll_apple)
        emailLayout = view.findViewById<LinearLayout>(R.id.ll_email)
        twitterLayout = view.findViewById<LinearLayout>(R.id.ll_twitter)
        guestLayout = view.findViewById<LinearLayout>(R.id.ll_guest)
        logoView = view.findViewById<ImageView>(R.id.iv_login_logo)
        titleText = view.findViewById<TextView>(R.id.tv_title)

        // The same InitData flags also gate onActivityResult, so a hidden provider's helper is
        // created neither by a click nor by a returned result.
        facebookLayout?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        googleLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        appleLayout?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        lineLayout?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        emailLayout?.visibility = if (InitData.showEmailLogin) View.VISIBLE else View.GONE
        twitterLayout?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        guestLayout?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE

        // Logo and title are mutually exclusive; when the logo is used, its image is set
        // explicitly to login_logo.
        if (!AppConfig.instance.useLogoImage) {
            logoView?.visibility = View.GONE
            titleText?.visibility = View.VISIBLE
        } else {
            logoView?.visibility = View.VISIBLE
            logoView?.setImageResource(R.drawable.login_logo)
            titleText?.visibility = View.GONE
        }
    }

    companion object
}
