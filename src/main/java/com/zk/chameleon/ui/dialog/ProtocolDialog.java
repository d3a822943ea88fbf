/*
 * Shows the user protocol as an AlertDialog that onCreateDialog builds. setContext and setCallBack
 * must both be called before the dialog is shown: the builder reads mContext, and each button
 * click reads callBack.
 */
package com.zk.chameleon.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.torvato.channel.feiqu.R;
import com.zk.chameleon.interfaces.UnionCallBack;

/**
 * Shows the user protocol with an accept and a decline choice: accept calls onSuccess, decline
 * onFailure.
 */
public class ProtocolDialog extends DialogFragment {
    private Context mContext;
    private UnionCallBack callBack;

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside touches cannot dismiss the dialog, so only one of the two buttons
        // closes it.
        setCancelable(false);
        return new AlertDialog.Builder(mContext)
                .setTitle(R.string.protocol_title)
                .setMessage(R.string.protocol_message)
                .setPositiveButton(R.string.protocol_accept, (dialog, which) -> callBack.onSuccess(null))
                .setNegativeButton(R.string.protocol_decline,
                        (dialog, which) -> callBack.onFailure(mContext.getString(R.string.protocol_declined)))
                .create();
    }
}
