/*
 * Application subclass that runs the channel proxy's own startup first, then initializes the
 * platform SDK with this Application.
 */
package com.torvato.channel.feiqu;

import com.torvato.sdk.TorvatoApplication;
import com.zk.chameleon.channel.ChannelProxyApplication;

public class FeiQuApplication extends ChannelProxyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        TorvatoApplication.initApplication(this);
    }
}
