/*
 * Stand-in for the channel SDK's report types (the channel SDK is not served anywhere).
 */
package com.zk.chameleon.channel;

public enum InfomationType {
    ROLE_CREATE, ENTER_LOGIN_SERVER, ENTER_GAME_SERVER, ROLE_LEVEL_UP
}
