/*
 * Holds one private static string, computed by IiCc.ee when the class loads, for the channel
 * platform class setting.
 */
package com.torvato.channel;

import com.torvato.open.utils.IiCc;

public class ChannelConfig {
    /**
     * 设置渠道platform类
     */
    private static String platformClass = IiCc.ee("");
}
