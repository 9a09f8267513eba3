/*
 * Stand-in for Aliyun player's NativePlayerBase (com.aliyun.player.nativeclass), which no registry
 * serves. The native player is not loaded; the black type setting is kept.
 */
package com.aliyun.player.nativeclass;

public class NativePlayerBase {
    public static int sBlackType = 1;

    public static void nSetBlackType(int type) {
        sBlackType = type;
    }
}
