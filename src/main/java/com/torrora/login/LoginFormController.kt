/*
 * Drives an Android login form's email and password inputs: it binds the views from a parent view,
 * attaches input filters, text watchers and buttons, and prefills the email from stored accounts.
 * As the user types, the text watchers reset the tips and toggle the clear and eye buttons.
 * getEmail and getPassword run validation that paints an error or normal state before returning
 * the text. Stored accounts that pass email validation go into a list shared with a drop-down
 * popup. Picking a popup row fills the email, and deleting one removes it from the popup, that
 * list and the account store.
 */
package com.torrora.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView

import com.torrora.android.sdk.R

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * All wiring happens in init, so every view id must already be present under parentView when this
 * is constructed.
 */
class LoginFormController(
    activity: Activity,
    parentView: View
) {

    /**
     * Called after every password edit with whether the text has at least 6 characters, not only
     * when that answer flips.
     */
    interface PasswordValidityListener {
        fun onPasswordValidityChanged(isValid: Boolean)
    }

    /**
     * Read by the popup, validation and keyboard paths, which return early or use fixed fallback
     * colors once the activity has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Created fresh on each showAccountPopup call and null before the first one, so every
     * dismissal path checks it.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Stored accounts that passed isValidEmail, in store order; this same list object is handed to
     * the popup builder, so row deletions shrink it.
     */
    private val accounts: MutableList<String> = ArrayList()

    // Views
    private var emailLayout: LinearLayout? = null
    private var emailInput: EditText? = null
    private var emailClearButton: ImageView? = null
    private var emailAlertIcon: ImageView? = null
    private var emailTipsText: TextView? = null
    private var passwordLayout: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var passwordTipsText: TextView? = null
    private var passwordAlertIcon: ImageView? = null
    private var passwordClearButton: ImageView? = null
    private var passwordEyeButton: ImageView? = null
    private var emailMoreLayout: FrameLayout? = null
    private var emailMoreIcon: ImageView? = null
    /**
     * Assigned by the owner after construction; only the password watcher calls it, so edits made
     * before assignment notify no one.
     */
    var passwordValidityListener: PasswordValidityListener? = null

    init {
        activityRef = WeakReference(activity)
        emailLayout = parentView.findViewById(R.id.ll_email)
        emailInput = parentView.findViewById(R.id.et_email)
        emailClearButton = parentView.findViewById(R.id.iv_email_clear)
        emailAlertIcon = parentView.findViewById(R.id.iv_email_alert)
        emailTipsText = parentView.findViewById(R.id.tv_tips_email)
        passwordLayout = parentView.findViewById(R.id.ll_password)
        passwordInput = parentView.findViewById(R.id.et_password)
        passwordTipsText = parentView.findViewById(R.id.tv_tips_password)
        passwordAlertIcon = parentView.findViewById(R.id.iv_password_alert)
        passwordClearButton = parentView.findViewById(R.id.iv_password_clear)
        passwordEyeButton = parentView.findViewById(R.id.iv_password_eye)
        emailMoreLayout = parentView.findViewById(R.id.fl_email_more)
        emailMoreIcon = parentView.findViewById(R.id.iv_email_more)


        // 隐藏popupwindow
        emailInput?.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus && popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }
        // Focusing either input closes the account list.
        passwordInput?.onFocusChangeListener = View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus && popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }

        // The InputFilterUtils filter runs first, then input is capped at 50 characters; TextView
        // filters apply to setText as well as typing.
        emailInput?.filters = arrayOf(
            InputFilterUtils.createFilter(),
            InputFilter.LengthFilter(50)
        )
        // A tap on an email field that already has focus fires no focus change, so the click
        // listener closes the popup in that case.
        emailInput?.setOnClickListener { v: View? ->
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }


        //email框清除
        emailClearButton?.setOnClickListener { v: View? ->
            emailInput?.setText("")
        }


        // Runs on every email change, including setText from init, the clear button and popup
        // rows. It drops any error icon and shows the hint as a tip in the hint color. Non-empty
        // text shows the clear button; empty text hides both the clear button and the tip.
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                emailAlertIcon?.visibility = View.GONE
                emailTipsText?.visibility = View.VISIBLE
                emailTipsText?.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                emailTipsText?.text =
                    activity.resources.getString(R.string.hw_inputBox_email_hint)
                if ("" != s?.toString()) {
                    emailClearButton?.visibility = View.VISIBLE
                } else {
                    emailClearButton?.visibility = View.GONE
                    emailTipsText?.visibility = View.GONE
                }
            }
        })


        //password
        passwordInput?.filters = arrayOf(
            InputFilterUtils.createFilter(),
            InputFilter.LengthFilter(20)
        )
        // Mirrors the email watcher, also toggling the eye button, with input capped at 20
        // characters. It then reports validity by length: typing "abcde" sends false, and one more
        // character sends true.
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                passwordAlertIcon?.visibility = View.GONE
                passwordTipsText?.visibility = View.VISIBLE
                passwordTipsText?.setTextColor(
                    activity.resources.getColor(R.color.hw_inputBox_hint_textColor)
                )
                passwordTipsText?.text =
                    activity.resources.getString(R.string.hw_inputBox_password_hint)

                if ("" != s?.toString()) {
                    passwordClearButton?.visibility = View.VISIBLE
                    passwordEyeButton?.visibility = View.VISIBLE
                } else {
                    passwordClearButton?.visibility = View.GONE
                    passwordEyeButton?.visibility = View.GONE
                    passwordTipsText?.visibility = View.GONE
                }

                // 至少6位时通知
                passwordValidityListener?.onPasswordValidityChanged((s?.length ?: 0) >= 6)
            }
        })
        //password框清除
        passwordClearButton?.setOnClickListener { v: View? ->
            passwordInput?.setText("")
        }
        //password形式切换
        passwordEyeButton?.setOnClickListener { v: View? ->
            //点击后显示明文
            if (passwordInput?.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
                // The masked default is not the HideReturns singleton, so the first tap reveals
                // the text and the next one masks it again.
                showPassword()
            } else {
                hidePassword()
            }
        }


        //emailMoreLayout : 选择历史登录账号
        emailMoreLayout?.setOnClickListener { v: View? ->
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            } else {

                // Rebuilds the popup from the current accounts list every time it opens.
                showAccountPopup()
            }
        }


        //获取预存账号数据
        val accountInfo = AccountStore.instance.accountInfo
        // A null account info and a null or empty list all take the hidden-button branch.
        val accountList = accountInfo?.accounts
        if (accountList == null || accountList.isEmpty()) {
            emailMoreLayout?.visibility = View.GONE
        } else {
            //校验历史账号数据
            for (account in accountList) {
                // Entries failing email validation are skipped here but are not removed from the
                // store.
                if (ValidationUtils.Validator.isValidEmail(account)) {
                    accounts.add(account) //有效则添加
                }
            }

            if (accounts.isEmpty()) {
                emailMoreLayout?.visibility = View.GONE
            } else if (accounts.size == 1) {
                // With one account there is nothing to choose, so it is prefilled and the
                // drop-down stays hidden; setText runs the email watcher above.
                emailInput?.setText(accounts[0])
                emailMoreLayout?.visibility = View.GONE
            } else {

                // UI 显示最近历史数据
                emailMoreLayout?.visibility = View.VISIBLE
                emailMoreLayout?.isClickable = true
                emailMoreLayout?.isFocusable = true
                emailClearButton?.visibility = View.GONE
                // The first stored account is prefilled, and it still appears as a popup row
                // alongside the others.
                emailInput?.setText(accounts[0])
            }
        }
    }

    /**
     * Validation runs on every call and updates the error UI as a side effect; invalid input
     * yields an empty string, not null.
     */
    fun getEmail(): String? {
        if (validateEmail()) {
            return emailInput?.text.toString()
        }
        return ""
    }

    /**
     * Same contract as getEmail: the error or normal state is painted first, and invalid input
     * gives an empty string.
     */
    fun getPassword(): String? {
        if (validatePassword()) {
            return passwordInput?.text.toString()
        }
        return ""
    }

    /**
     * Does nothing before the first popup has been created.
     */
    fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /**
     * Switches to the plain-text singleton and the open-eye icon; the eye click handler detects
     * this state by identity with that same instance.
     */
    fun showPassword() {
        //点击后显示明文
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.text?.length?:0) // 设置光标到文本末尾
        passwordEyeButton?.setImageResource(R.drawable.hw_eye_open)
    }

    /**
     * Restores masking with the shared PasswordTransformationMethod instance and the closed-eye
     * icon, keeping the cursor at the end.
     */
    fun hidePassword() {
        //点击后隐藏明文
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.text?.length?:0) // 设置光标到文本末尾
        passwordEyeButton?.setImageResource(R.drawable.hw_eye_close)
    }

    private fun showAccountPopup() {
        // Shows nothing if the activity was collected or the email input was not found in the
        // layout.
        val activity = activityRef?.get() ?: return
        val anchorView = emailInput ?: return
        hideKeyboard(activity)
        val popupContent = buildAccountPopupContent(activity, accounts, anchorView)

        // Sizes the popup to the whole email row when that layout exists, otherwise to the input
        // alone.
        val optWidth = emailLayout?.width ?: anchorView.width
        // 最多显示5条
        val optHeight = anchorView.height * 5
            .coerceAtMost(accounts.size)
        // coerceAtMost binds to the literal 5, so height is the input height times min(5, account
        // count). With a 120-pixel input, 3 accounts give 360 and 8 give 600, and the rows past
        // five are reached by scrolling.
        popupWindow = PopupWindow(popupContent, optWidth, optHeight).apply {
            // The popup does not request the keyboard, so it can stay open without the IME taking
            // focus.
            inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        }
        // Anchored directly below the email input.
        popupWindow?.showAsDropDown(anchorView)
    }

    /**
     * The rule comes from ValidationUtils. Failure shows the alert icon and an alert-colored tip
     * saying either empty or invalid, plus the error background. Success restores the hint and
     * normal background but leaves tip visibility unchanged.
     */
    private fun validatePassword(): Boolean {
        val passwordStr = passwordInput?.text.toString()
        val isValid = ValidationUtils.Validator.isValidPassword(passwordStr)

        if (!isValid) {
            passwordAlertIcon?.visibility = View.VISIBLE
            passwordTipsText?.visibility = View.VISIBLE
            passwordTipsText?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_alert_content_textColor)?:0xFFFFFF00.toInt())
            if (TextUtils.isEmpty(passwordStr)) {
                passwordTipsText?.setText(R.string.hw_error_password_empty)
            } else {
                passwordTipsText?.setText(R.string.hw_error_password_invalid)
            }
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            passwordAlertIcon?.visibility = View.GONE
            passwordTipsText?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor)?:0xFFFFFFFF.toInt())
            passwordTipsText?.setText(R.string.hw_inputBox_password_hint)
            passwordLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return isValid
    }

    /**
     * Same pattern as validatePassword, for the email field and email messages.
     */
    private fun validateEmail(): Boolean {
        val emailStr = emailInput?.text.toString()
        val isValid = ValidationUtils.Validator.isValidEmail(emailStr)

        if (!isValid) {
            emailAlertIcon?.visibility = View.VISIBLE
            emailTipsText?.visibility = View.VISIBLE
            emailTipsText?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_alert_content_textColor)?:0xFFFFFF00.toInt())
            if (TextUtils.isEmpty(emailStr)) {
                emailTipsText?.setText(R.string.hw_error_email_empty)
            } else {
                emailTipsText?.setText(R.string.hw_error_email_invalid)
            }
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_error)
        } else {
            emailAlertIcon?.visibility = View.GONE
            emailTipsText?.setTextColor(
                activityRef?.get()?.resources?.getColor(R.color.hw_inputBox_hint_textColor)?:0xFFFFFFFF.toInt())
            emailTipsText?.text =
                activityRef?.get()?.resources?.getString(R.string.hw_inputBox_email_hint)
            emailLayout?.setBackgroundResource(R.drawable.hw_inputbox_bg_normal)
        }
        return isValid
    }

    /**
     * Builds one row per account, each as wide as the email row and as tall as the input. The rows
     * are stacked vertically with dividers and wrapped in a ScrollView, so rows beyond the popup's
     * five-row height scroll.
     */
    private fun buildAccountPopupContent(activity: Activity, accounts: MutableList<String>, anchorView: EditText): View {
        val popContainer = LinearLayout(activity).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
        val itemWidth = emailLayout?.width ?: anchorView.width
        val params = LinearLayout.LayoutParams(itemWidth, anchorView.height)

        for (account in accounts) {
            // Inflated without a parent, so the params passed to addView decide each row's size.
            val accountItem = activity.layoutInflater.inflate(R.layout.qg_view_login_item, null)
            val accountItemTextView: TextView = accountItem.findViewById(R.id.qg_txt_login_item)
            accountItemTextView.text = account
            // Picking a row closes the popup, clears any email error styling, then copies the
            // account into the field, which also runs the email watcher.
            accountItemTextView.setOnClickListener { v: View? ->
                popupWindow?.dismiss()
                emailAlertIcon?.let { emailAlertIcon ->
                    emailTipsText?.let { emailTipsText ->
                        emailAlertIcon.visibility = View.GONE
                        emailTipsText.setTextColor(activity.resources.getColor(R.color.hw_inputBox_hint_textColor))
                        emailTipsText.text =
                            activity.resources.getString(R.string.hw_inputBox_email_hint)
                    }
                }
                anchorView.setText(accountItemTextView.text.toString())
            }
            val deleteButton: ImageView = accountItem.findViewById(R.id.qg_img_login_info_delete)
            // Keeps the view, the account store and the shared accounts list in step, and clears
            // the email field if it held the deleted account.
            deleteButton.setOnClickListener { v: View? ->
                val accountStore = AccountStore.instance
                val accountName = accountItemTextView.text.toString()
                if (anchorView.text.toString() == accountName) {
                    anchorView.setText("")
                }
                accountItem.visibility = View.GONE
                popContainer.removeView(accountItem)
                accountStore.removeAccount(accountName)
                accounts.remove(accountName)
                // Once the last row is gone, the drop-down icon is hidden and the popup closed, so
                // it cannot reopen empty through the icon.
                if (popContainer.childCount == 0) {
                    emailMoreIcon?.visibility = View.GONE
                    popupWindow?.dismiss()
                    accounts.clear()
                } else {
                    popContainer.invalidate()
                    // Otherwise the popup is resized with the same five-row cap: going from 6 to 5
                    // accounts keeps 5 rows, while going from 5 to 4 shrinks it to 4.
                    popupWindow?.update(
                        emailLayout?.width ?: anchorView.width,
                        anchorView.height * 5.coerceAtMost(accounts.size)
                    )
                }
            }
            popContainer.addView(accountItem, params)
        }

        // Orientation and dividers are set after the rows are added; this works because layout
        // only happens once the popup is shown.
        popContainer.apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(1, 1, 1, 1)
            setBackgroundResource(R.drawable.qg_account_pop_bg)
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = activity.resources.getDrawable(R.drawable.qg_input_divider_s)
            invalidate()
        }

        val scrollView = ScrollView(activity)
        scrollView.addView(popContainer)
        return scrollView
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field in the window
     * currently holds it.
     */
    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }
}
