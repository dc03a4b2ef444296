package bingo;

import neat.Token;

/**
 * The words of a help script (see app.ScriptActor for its form) that HelpBubbleActor runs:
 * its commands, the arguments of show, and the parameter names and values of help, scroll and fade.
 */
public class Commands {
    /** font NAME: the font the help is drawn in. */
    public static final Token COMMAND__FONT = Token.of("font");
    /** show on TEXT... / show interact / show interact_inside / show off. */
    public static final Token COMMAND__SHOW = Token.of("show");
    public static final Token COMMAND__SHOW__ON = Token.of("on");
    public static final Token COMMAND__SHOW__INTERACT = Token.of("interact");
    public static final Token COMMAND__SHOW__INTERACT_INSIDE = Token.of("interact_inside");
    public static final Token COMMAND__SHOW__OFF = Token.of("off");
    /** wait MS: waits that long, or for a click if MS is negative. */
    public static final Token COMMAND__WAIT = Token.of("wait");
    /** force_help: asks for the help to be forced (HelpBubbleActor.isForceHelp()). */
    public static final Token COMMAND__FORCE_HELP = Token.of("force_help");
    /** help bubble=TEXT reserved=TEXT size=N x=N y=N: shows a bubble (help alone hides it). */
    public static final Token COMMAND__HELP = Token.of("help");
    public static final Token COMMAND__HELP__BUBBLE = Token.of("bubble");
    public static final Token COMMAND__HELP__BUBBLE_RESERVED = Token.of("reserved");
    public static final Token COMMAND__HELP__BUBBLE_SIZE = Token.of("size");
    public static final Token COMMAND__HELP__X = Token.of("x");
    public static final Token COMMAND__HELP__Y = Token.of("y");
    /** scroll direction=in|out speed=MS: scrolls the view in or out, over MS. */
    public static final Token COMMAND__SCROLL = Token.of("scroll");
    public static final Token COMMAND__SCROLL__TYPE = Token.of("direction");
    public static final Token COMMAND__SCROLL__TYPE__IN = Token.of("in");
    public static final Token COMMAND__SCROLL__SPEED = Token.of("speed");
    /** fade type=fadein|fadeout time=MS: fades the help in or out, over MS. */
    public static final Token COMMAND__FADE = Token.of("fade");
    public static final Token COMMAND__FADE__TYPE = Token.of("type");
    public static final Token COMMAND__FADE__TYPE__IN = Token.of("fadein");
    public static final Token COMMAND__FADE__TIME = Token.of("time");
}
