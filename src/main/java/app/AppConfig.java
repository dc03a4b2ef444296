package app;

/** Switches of the game's build: whether it offers the options and the links dialog. */
public class AppConfig {
    /** The options of the options dialog can be changed (unless the host restricts the game). */
    public static boolean optionsEnabled = true;
    /** The links dialog and the link action open the game's targets. */
    public static boolean linksEnabled = true;
}
