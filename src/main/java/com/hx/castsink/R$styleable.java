/*
 * Gives index positions into styleable attribute arrays for TypedArray reads. For example,
 * LeanbackViewPager_keyEventEnabled_lbt is 1, and LeanbackViewPager[1] holds
 * R$attr.keyEventEnabled_lbt.
 */
package com.hx.castsink;

public final class R$styleable {
    public static final int FocusBorderView_android_strokeColor = 0;
    public static final int FocusBorderView_android_strokeWidth = 1;
    public static final int FocusBorderView_cornerRadius = 2;
    public static final int LeanbackViewPager_focusOutEnabled_lbt = 0;
    public static final int LeanbackViewPager_keyEventEnabled_lbt = 1;
    public static final int LeanbackViewPager_touchEnabled_lbt = 2;
    public static final int[] LeanbackViewPager = {R$attr.focusOutEnabled_lbt, R$attr.keyEventEnabled_lbt, R$attr.touchEnabled_lbt};
}
