package com.torrora.login;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import com.qg.eventbus.EventBus;

/**
 * A login page: reaches its host through the login callback and receives events while started.
 */
public abstract class BaseLoginFragment extends Fragment {
    private ProgressDialog loading;

    /** The host activity, or null when it is not a LoginCallback. */
    public LoginCallback getLoginCallback() {
        return getActivity() instanceof LoginCallback ? (LoginCallback) getActivity() : null;
    }

    public void showLoading(String message) {
        dismissLoading();
        loading = ProgressDialog.show(requireContext(), null, message);
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /** Returns true when the page consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
