/*
 * Answers from one static flag, changed only through setCanRequestPackageInstalls.
 */
package com.chaozhuo.supreme.server.bit64;

/**
 * Stand-in for the AddonContentProvider of the 64-bit plugin, which is a separate program not
 * built here. The real one reports whether the plugin may install packages. With no plugin
 * installed the answer is false, unless a test sets it.
 */
public class AddonContentProvider {
    private static boolean sCanRequestPackageInstalls;

    public static boolean canRequestPackageInstalls() {
        return sCanRequestPackageInstalls;
    }

    public static void setCanRequestPackageInstalls(boolean can) {
        sCanRequestPackageInstalls = can;
    }
}
