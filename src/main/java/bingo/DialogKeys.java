package bingo;

import neat.Text;
import neat.Value;

/**
 * The keys of a dialog line (one neat.Table per line of a dialog page) and the values
 * and variables the dialog board knows by name.
 */
public class DialogKeys {
    /** The values of a check row's variable. */
    public static final Value VARIABLE__BUTTON__TRUE = Value.fromString("true");
    public static final Value VARIABLE__BUTTON__FALSE = Value.fromString("false");
    /** The variable that stops the row animations while it is true. */
    public static final Value VARIABLE__BUTTON__CLOSE_DEFAULT = Value.fromString("closeDefault");

    /** The name of the line; lines without one make no row. */
    public static final Text COMMAND__LINE__NAME = Text.of("name");
    /** The kind of row (see BingoKeys.COMMAND__LINE__TYPE__*). */
    public static final Text COMMAND__LINE__TYPE = Text.of("type");
    /** The row's text, or the variable holding it. */
    public static final Text COMMAND__LINE__TEXT = Text.of("text");
    public static final Text COMMAND__LINE__TEXT_VARIABLE = Text.of("textVariable");
    /** The text put before the row's text when the pointer is off or over it. */
    public static final Text COMMAND__LINE__NORMAL_TEXT = Text.of("normalText");
    public static final Text COMMAND__LINE__ACTIVE_TEXT = Text.of("activeText");
    /** Whether the text is one to translate ("true"/"false"). */
    public static final Text COMMAND__LINE__IS_TEXT = Text.of("isText");
    /** The row's position in the dialog area. */
    public static final Text COMMAND__LINE__X = Text.of("x");
    public static final Text COMMAND__LINE__Y = Text.of("y");
    /** Whether the button body is shown, and its width. */
    public static final Text COMMAND__LINE__IS_BUTTON_BODY = Text.of("isButtonBody");
    public static final Text COMMAND__LINE__BUTTON_SIZE = Text.of("buttonSize");
    public static final Text COMMAND__LINE__PRIORITY = Text.of("priority");
    /** The row's sprite (a layer of BoardData.panel, or a variable naming one), and its animation. */
    public static final Text COMMAND__LINE__SPRITE = Text.of("sprite");
    public static final Text COMMAND__LINE__SPRITE_HAS_POS = Text.of("spriteHasPos");
    public static final Text COMMAND__LINE__SPRITE_ANIM = Text.of("spriteAnim");
    /** The font slot of the row, and how far its text is clipped in from the sides. */
    public static final Text COMMAND__LINE__FONT = Text.of("font");
    public static final Text COMMAND__LINE__CLIP_OFFSET = Text.of("clipOffset");
}
