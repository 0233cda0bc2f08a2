/*
 * Base fragment that sends GET requests through NetRequestUtil, hands each reply to the subclass's
 * onNetSuccess or onNetError, and may then close the host's progress dialog. The host activity
 * must implement FragmentInteraction, which onAttach checks, and it is cast to BaseActivity to
 * show and dismiss progress. requestGetData with a loading text shows progress, sets
 * isAutoCloseProgress and uses the shared listener, so its reply closes the progress. The plain
 * form uses a fresh listener whose reply leaves progress alone. onDetach dismisses progress and
 * drops the shared listener, and onAttach creates it again.
 */
package com.velranex.etesttool.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.http.NetRequestUtil;
import com.velranex.etesttool.http.RequestUrlUtil;
import com.velranex.etesttool.ui.activity.BaseActivity;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    public abstract void onNetSuccess(String actionName, MResponse response);

    public abstract void onNetError(String actionName, Throwable ex, String statusCode);

    protected FragmentInteraction interaction;
    protected Gson gson;
    public MyNetResponseListener listener;
    /**
     * The loading form of requestGetData sets this to true, and nothing in this class sets it back
     * to false. Replies dismiss progress only while it is true.
     */
    public boolean isAutoCloseProgress = false;


    public BaseFragment() {
        gson = new Gson();
        listener = new MyNetResponseListener();
    }

    class MyNetResponseListener implements NetRequestUtil.NetResponseListener {
        // False for a request that showed no progress, so that its reply leaves the progress of
        // another request in flight on screen.
        boolean closesProgress = true;

        @Override
        public void onSuccess(MResponse response, String actionName) {
            // A null activity means the fragment is detached, so the reply is dropped without
            // calling the subclass or touching progress.
            if (getActivity() != null) {

                onNetSuccess(actionName, response);

                // Both flags must hold. The shared listener passes after a loading request, but a
                // fresh listener from the plain requestGetData never does.
                if (isAutoCloseProgress && closesProgress) {
                    Log.e("WXT", "类名===MyNetResponseListener===方法名===onSuccess: ===" + isAutoCloseProgress + "BaseFragment+++");
                    dismissDialog();
                }
            }
        }

        @Override
        public void onFailed(String actionName, Throwable ex, String statusCode) {
            if (getActivity() != null) {

                onNetError(actionName, ex, statusCode);

                if (isAutoCloseProgress && closesProgress) {
                    Log.e("WXT", "类名===MyNetResponseListener===方法名===onFailed: ===" + isAutoCloseProgress + "BaseFragment+++");
                    dismissDialog();
                }

            }
        }
    }

    protected void dismissDialog() {
        Log.e("WXT", "类名===BaseFragment===方法名===dismissDialog: " + "===" + "baseFragment中的dismissDialog");
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dimissProgress();
        }
    }

    /**
     * The listener is local, so this reply does not depend on the listener field, which onDetach
     * clears.
     */
    protected void requestGetData(String actionName, List<String> params, Class<? extends MResponse> c) {
        MyNetResponseListener withoutProgress = new MyNetResponseListener();
        withoutProgress.closesProgress = false;
        String url = RequestUrlUtil.getGetRequestURL(getActivity(), "https://exampc.exam-service.example/webinterface/webcall.action",
                actionName, params);
        NetRequestUtil.getInstance().get(url, null, actionName, c, withoutProgress);
    }

    public interface FragmentInteraction {
        public void process(String flag);
    }

    /**
     * getActivity must be a BaseActivity here. If the fragment is detached, the cast gives null
     * and showProgress throws a NullPointerException.
     */
    protected void requestGetData(String actionName, List<String> params, Class<? extends MResponse> c, String loadText) {
        isAutoCloseProgress = true;
        ((BaseActivity) getActivity()).showProgress(loadText);
        String url = RequestUrlUtil.getGetRequestURL(getActivity(), "https://exampc.exam-service.example/webinterface/webcall.action",
                actionName, params);
        NetRequestUtil.getInstance().get(url, null, actionName, c, listener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onDetach drops the listener, so a fragment attached again needs a new one
        if (listener == null) {
            listener = new MyNetResponseListener();
        }

        if (activity instanceof FragmentInteraction) {
            interaction = (FragmentInteraction) activity;
        } else {
            // Thrown from onAttach, so a host that does not implement FragmentInteraction cannot
            // attach this fragment.
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        // Progress is dismissed while the fragment is still attached, so a dialog opened for its
        // requests is closed along with it.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dimissProgress();
        }

        super.onDetach();
        listener = null;

    }
}
