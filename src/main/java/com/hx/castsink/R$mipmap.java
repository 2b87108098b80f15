/*
 * Holds IDs of two mipmap resources, ic_my_banner and ic_my_launcher.
 */
package com.hx.castsink;

public final class R$mipmap {
    public static final int ic_my_banner = 2131558402;
    public static final int ic_my_launcher = 2131558403;
}
