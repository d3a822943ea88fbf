/*
 * Stand-in for the channel SDK's Application (the channel SDK is not served anywhere).
 */
package com.zk.chameleon.channel;

import android.app.Application;

import com.zk.chameleon.channel.utils.LogUtil;

public class ChannelProxyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("ChannelProxyApplication onCreate");
    }
}
