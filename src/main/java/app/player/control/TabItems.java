/*
 * Built once when the class loads and then shared, so every controller sees the same OptionItem
 * objects and their selected flags. The decoder modes are read from CastConfig only at that time.
 */
package app.player.control;

import cast.CastConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The option groups both video controllers show, in tab order: speed (default 1.0x, index 2),
 * decoder (the stored decode modes) and aspect ratio (the VideoMeasurer scale modes).
 */
public final class TabItems {
    /**
     * Arrays.asList gives fixed-size lists, so no group or item can be added or removed later.
     */
    public static final List<OptionGroup> defaults = Arrays.asList(
            new OptionGroup("倍速", 1, Arrays.asList(
                    new OptionItem("0.5x", 0.5f), new OptionItem("0.75x", 0.75f), new OptionItem("1.0x", 1.0f),
                    new OptionItem("1.25x", 1.25f), new OptionItem("1.5x", 1.5f), new OptionItem("2.0x", 2.0f))),
            new OptionGroup("解码", 2, decoderItems()),
            new OptionGroup("画面比例", 3, Arrays.asList(
                    new OptionItem("自适应", 0), new OptionItem("16:9", 4), new OptionItem("4:3", 5),
                    new OptionItem("铺满", 3), new OptionItem("原始大小", 2))));

    private TabItems() {
    }

    private static List<OptionItem> decoderItems() {
        List<OptionItem> items = new ArrayList<>();
        // Adds one item per mode, with the key as value and the name as title, in the map's
        // iteration order.
        for (Map.Entry<Integer, String> mode : CastConfig.Companion.getInstance().getPlayerModes().entrySet()) {
            items.add(new OptionItem(mode.getValue(), mode.getKey()));
        }
        return items;
    }
}
