// Stand-in for the opt-in library's page base com.calldorado.optin.pages.BasePage, written from LocationPage and
// OverlayPage: inflates the page's layout, hands its binding over and reports the page's stats.
package com.calldorado.optin.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.databinding.PageGenericBinding;

public abstract class BasePage extends Fragment {
    protected boolean waitingForPermissionResult;
    protected boolean movedNext;

    protected abstract void setBinding(Object binding);

    protected abstract int getLayoutId();

    protected abstract void layoutReady(View view);

    public abstract String getPageTag();

    public abstract boolean shouldShowPage(OptinActivity optinActivity);

    public abstract boolean handleBackPressed();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setBinding(PageGenericBinding.bind(view));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutReady(view);
    }

    public OptinActivity getOptinActivity() {
        return (OptinActivity) getActivity();
    }

    public PreferencesManager getPreferencesManager() {
        return PreferencesManager.getInstance(getContext());
    }

    private android.content.SharedPreferences firsts() {
        return getContext().getSharedPreferences("cdo_optin_firsts", Context.MODE_PRIVATE);
    }

    /** True until this page has been shown once before (in an earlier flow). */
    public boolean isFirstTime() {
        return !firsts().getBoolean("page_" + getPageTag(), false);
    }

    @Override
    public void onDestroyView() {
        if (getContext() != null) firsts().edit().putBoolean("page_" + getPageTag(), true).apply();
        super.onDestroyView();
    }

    public void sendStat(String event) {
        if (getContext() != null) Calldorado.statEvent(getContext(), event);
    }

    /** Sends the event only the first time it happens. */
    public void sendFirstStat(String event) {
        if (getContext() == null || firsts().getBoolean(event, false)) return;
        firsts().edit().putBoolean(event, true).apply();
        Calldorado.statEvent(getContext(), event);
    }

    /** status 0 granted, 1 denied, 2 never ask again. */
    public void sendPermissionStat(String permission, int status) {
        OptinCallback.Status s = OptinCallback.Status.values()[Math.max(0, Math.min(2, status))];
        sendStat("optin_permission_" + permission + "_" + s.name().toLowerCase());
        if (OptinApi.callback != null) OptinApi.callback.onPermissionResult(permission, s);
    }
}
