/*
 * A plain holder of one group. The items list is stored as given, so a change to
 * OptionItem.selected shows through every reference to it.
 */
package app.player.control;

import java.util.List;

/**
 * A tab of the option row: kind 1 speed, 2 decoder, 3 aspect ratio.
 */
public final class OptionGroup {
    public final String title;
    public final int kind;
    public final List<OptionItem> items;

    public OptionGroup(String title, int kind, List<OptionItem> items) {
        this.title = title;
        this.kind = kind;
        this.items = items;
    }
}
