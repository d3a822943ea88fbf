/*
 * Shows a ProtocolDialog as soon as this activity is created. When the dialog reports success, it
 * starts the host MainActivity, looked up by class name, and then finishes itself. A failure
 * report does nothing, so the activity stays open behind the dialog.
 */
package com.zk.chameleon.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zk.chameleon.interfaces.UnionCallBack;

public class ProtocolActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProtocolDialog protocolDialog = new ProtocolDialog();
        protocolDialog.setContext(this);
        protocolDialog.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object t) {
                start();
                // finish runs after start even when the class lookup fails, so the user then
                // leaves this screen without a new one opening.
                finish();
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
        protocolDialog.show(getFragmentManager(), "ProtocolDialog");
    }

    /**
     * The target class is found at runtime, so if it is missing the error is only logged and no
     * activity is started.
     */
    private void start() {
        try {
            Class clz = Class.forName("com.flamingo.h5.MainActivity");
            Intent intent = new Intent(this, clz);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.d("error", e.toString());
        }

    }
}
