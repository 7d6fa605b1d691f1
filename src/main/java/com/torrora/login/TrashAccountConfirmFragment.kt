/*
 * Runs the confirmation screen for trashing the current account, built on a presenter that calls
 * back into this fragment as its view. Typing text into the input toggles the confirm button.
 * Pressing it shows loading and asks the presenter to send the request. The presenter's success or
 * failure callback hides the loading and hands control back through the listener.
 */
package com.torrora.login

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.torrora.android.sdk.R
import com.torrora.android.sdk.QuickGameManager

/**
 * The listener is called on cancel, on success and on failure, so the owner always learns when
 * this screen is done.
 */
class TrashAccountConfirmFragment(
        private val listener: FinishListener
) : BasePresenterFragment<TrashAccountPresenter.TrashAccountView, TrashAccountPresenter>(), TrashAccountPresenter.TrashAccountView {

    override fun getLayoutId(): Int = R.layout.qg_fragment_trash_account_confirm

    override fun createPresenter(): TrashAccountPresenter = TrashAccountPresenter(this)
    override fun onTrashStarted() {
        // not need to implements
    }

    override fun onTrashSuccess() {
        hideLoading()
        // If the fragment is detached, the toast and logout are skipped, but the listener below
        // still runs.
        activity?.let {
            AgreementToast.show(it, getString(R.string.hw_account_trash_success_content_1))
            val manager = QuickGameManager.getInstance()
            manager.logout(it)
        }
        listener.onFinish()
    }

    /**
     * The failure message is only logged, and the user sees no toast.
     */
    override fun onTrashFailed(msg: String) {
        Log.d(TAG, "trashAccountFail $msg")
        hideLoading()
        listener.onFinish()
    }

    override fun initView(view: View) {
        Log.d(TAG, "initView")
        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.setOnClickListener {
            // The loading started here is hidden only by onTrashSuccess or onTrashFailed.
            showLoading(this)
            Log.d(TAG, "request api")
            presenter.requestTrashAccount()
        }

        view.findViewById<Button>(R.id.hw_btn_destroy_account_mo)?.setOnClickListener {
            listener.onFinish()
        }

        view.findViewById<EditText>(R.id.et_input)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // the confirm button is enabled only when the input matches the confirmation text
                    s?.let {
                        // This is exact, case-sensitive string equality with no trimming, so a
                        // trailing space keeps the button disabled.
                        if (s.toString() == getString(R.string.hw_account_trash_content_confirm_input))
                            view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = true
                        else view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false

                    } ?: run {
                        view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
                    }
                }

            })
        }
    }

    companion object {
        private const val TAG = "GSTrashAccountConfirm"
    }

    interface FinishListener {
        fun onFinish()
    }
}
