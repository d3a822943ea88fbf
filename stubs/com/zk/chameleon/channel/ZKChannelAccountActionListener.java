/*
 * Stand-in for the channel SDK's account listener (the channel SDK is not served anywhere).
 */
package com.zk.chameleon.channel;

public interface ZKChannelAccountActionListener {
    void onAccountLogout();
}
