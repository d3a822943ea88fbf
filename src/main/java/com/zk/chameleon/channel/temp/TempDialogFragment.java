/*
 * Shows a TempWebView as a full-screen, untitled dialog that the user can't cancel. setContext
 * must come before setUrl or getWebView, because setContext creates the web view that setUrl loads
 * and that onCreateView returns as the dialog's whole content. When the dialog is dismissed, the
 * keyboard is hidden and the web view is destroyed and set to null, so showing the fragment again
 * needs a fresh setContext first.
 */
package com.zk.chameleon.channel.temp;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class TempDialogFragment extends DialogFragment {
    public Context mContext;
    public String url;
    public TempWebView webView;
    public View rootView;

    /**
     * Creates the web view here, so this must run before setUrl or getWebView. Calling it again
     * replaces the earlier view.
     */
    public void setContext(Context context) {
        this.mContext = context;
        webView = new TempWebView(context);
    }

    public void setUrl(String url) {
        this.url = url;
        // Loading starts right away, before the dialog is shown.
        this.webView.loadUrl(url);
    }

    public TempWebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // The content is the web view made in setContext, not a layout inflated from resources.
        rootView = webView;
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless style with a full-screen, no-title theme lets the page fill the screen.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                // The keyboard is hidden before the dialog is cancelled. The checks skip this when
                // the fragment is detached or has no view yet.
                if(getActivity() != null && getView() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The context passed to setContext is cast to Activity here, so it must be one.
        Activity mContext = (Activity) this.mContext;
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null)
                mInputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After this, getWebView returns null until setContext runs again.
        webView.destroy();
        webView = null;
        Log.d("Union", "onDismiss");
    }
}
