/*
 * Base for pages that pair a layout with a presenter. onCreateView inflates the subclass's layout,
 * builds the presenter, then calls initView, so initView can already use the presenter; the
 * loading helpers keep at most one progress dialog open.
 */
package com.torrora.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A page driven by a presenter: inflates getLayoutId(), creates the presenter, then initView.
 */
public abstract class BasePresenterFragment<V, P> extends Fragment {
    protected P presenter;
    private ProgressDialog loading;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Built again with each new view, so a recreated view gets a fresh presenter.
        presenter = createPresenter();
        initView(view);
        return view;
    }

    protected void showLoading(Fragment owner) {
        hideLoading();
        loading = ProgressDialog.show(owner.requireContext(), null, null);
    }

    protected void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
