/*
 * Holds IDs of four custom attributes; R$styleable's LeanbackViewPager array lists three of them,
 * in this order.
 */
package com.hx.castsink;

public final class R$attr {
    public static final int cornerRadius = 2130903316;
    public static final int focusOutEnabled_lbt = 2130903461;
    public static final int keyEventEnabled_lbt = 2130903621;
    public static final int touchEnabled_lbt = 2130904132;
}
