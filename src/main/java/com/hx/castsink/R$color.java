/*
 * Maps each color name the app uses to a fixed integer resource ID. A field holds an ID, not an
 * ARGB value, so code must resolve it through a Context or the platform's Resources before drawing
 * with it. Every field is a compile-time constant, so Java copies the number into each class that
 * reads it, and a changed value reaches callers only after they are recompiled. Names are listed
 * in text order, and the IDs rise in that same order, with gaps between some groups.
 */
package com.hx.castsink;

public final class R$color {
    public static final int black = 2131034145;
    public static final int black_0 = 2131034146;
    public static final int black_10 = 2131034147;
    public static final int black_100 = 2131034148;
    public static final int black_15 = 2131034149;
    public static final int black_20 = 2131034150;
    public static final int black_25 = 2131034151;
    public static final int black_30 = 2131034152;
    public static final int black_35 = 2131034153;
    public static final int black_40 = 2131034154;
    public static final int black_45 = 2131034155;
    /**
     * Sorted as text, black_5 falls between black_45 and black_50. Its ID, 2131034156, is one more
     * than black_45's 2131034155, so look colors up by field name, never by position or suffix.
     */
    public static final int black_5 = 2131034156;
    public static final int black_50 = 2131034157;
    public static final int black_55 = 2131034158;
    public static final int black_60 = 2131034159;
    public static final int black_65 = 2131034160;
    public static final int black_70 = 2131034161;
    public static final int black_75 = 2131034162;
    public static final int black_80 = 2131034163;
    public static final int black_85 = 2131034164;
    public static final int black_90 = 2131034165;
    public static final int black_95 = 2131034166;
    /**
     * The IDs jump here from black_95's 2131034166 to 2131034183, so adding an offset to one color
     * ID does not reliably give another field's value.
     */
    public static final int color_accent = 2131034183;
    public static final int color_accent_gradient_end = 2131034184;
    public static final int color_accent_gradient_start = 2131034185;
    public static final int color_red = 2131034186;
    public static final int home_status_bar_item_color_slt = 2131034235;
    public static final int home_tab_tint_color_slt = 2131034236;
    public static final int set_white_40_color_slt = 2131034394;
    public static final int set_white_80_color_slt = 2131034395;
    public static final int text_color_primary = 2131034405;
    public static final int text_color_primary_revers = 2131034406;
    public static final int text_color_revers_to_primary_slt = 2131034407;
    public static final int text_color_summary = 2131034408;
    public static final int text_color_summary_to_primary_slt = 2131034409;
    public static final int tutorials_summary_text_color = 2131034412;
    public static final int white = 2131034414;
    public static final int white_0 = 2131034415;
    public static final int white_10 = 2131034416;
    public static final int white_100 = 2131034417;
    public static final int white_12 = 2131034418;
    public static final int white_15 = 2131034419;
    public static final int white_20 = 2131034420;
    public static final int white_25 = 2131034421;
    public static final int white_30 = 2131034422;
    public static final int white_35 = 2131034423;
    public static final int white_40 = 2131034424;
    public static final int white_45 = 2131034425;
    public static final int white_5 = 2131034426;
    public static final int white_50 = 2131034427;
    public static final int white_55 = 2131034428;
    public static final int white_60 = 2131034429;
    public static final int white_65 = 2131034430;
    public static final int white_70 = 2131034431;
    public static final int white_75 = 2131034432;
    /**
     * white_8 sits after white_75 because names sort as text. Its ID, 2131034433, is white_75's
     * 2131034432 plus one, not anything tied to the number 8.
     */
    public static final int white_8 = 2131034433;
    public static final int white_80 = 2131034434;
    public static final int white_85 = 2131034435;
    public static final int white_90 = 2131034436;
    public static final int white_92 = 2131034437;
    public static final int white_95 = 2131034438;
    public static final int window_background_color = 2131034439;
    public static final int window_background_color_translucent = 2131034440;
}
