/*
 * Holds the integer ID of the loading animation resource.
 */
package com.hx.castsink;

public final class R$anim {
    public static final int loading = 2130771999;
}
