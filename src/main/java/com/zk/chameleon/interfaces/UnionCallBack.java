/*
 * The outcome of an operation: a result object, or an error message.
 */
package com.zk.chameleon.interfaces;

public interface UnionCallBack {
    void onSuccess(Object t);

    void onFailure(String errMsg);
}
