/*
 * Stand-in for the channel SDK's result callback (the channel SDK is not served anywhere).
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
