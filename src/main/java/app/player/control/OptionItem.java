/*
 * value is untyped, and the panel casts it according to the group's kind. selected starts false,
 * and updateSelection moves it.
 */
package app.player.control;

/**
 * One choice of an option group: its title, the value applied to the player, and whether it is
 * the current one.
 */
public final class OptionItem {
    public final String title;
    public final Object value;
    public boolean selected;

    public OptionItem(String title, Object value) {
        this.title = title;
        this.value = value;
    }
}
