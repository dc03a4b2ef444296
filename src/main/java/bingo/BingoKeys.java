package bingo;

import neat.Text;
import neat.Value;

/** The kinds of dialog row and the keys of each kind's parameters in its line. */
public class BingoKeys {
    /** A check row's texts for its two values are kept under the values themselves. */
    public static final Value VARIABLE__BUTTON__TRUE = DialogKeys.VARIABLE__BUTTON__TRUE;
    public static final Value VARIABLE__BUTTON__FALSE = DialogKeys.VARIABLE__BUTTON__FALSE;

    /** The kinds of row, as written under DialogKeys.COMMAND__LINE__TYPE. */
    public static final Text COMMAND__LINE__TYPE__TEXT = Text.of("text");
    public static final Text COMMAND__LINE__TYPE__VARIABLE = Text.of("variable");
    public static final Text COMMAND__LINE__TYPE__SELECT = Text.of("select");
    public static final Text COMMAND__LINE__TYPE__CHECKBOX = Text.of("checkbox");
    public static final Text COMMAND__LINE__TYPE__RADIO = Text.of("radio");
    public static final Text COMMAND__LINE__TYPE__VALUE = Text.of("value");

    /** The variable a variable row shows. */
    public static final Text COMMAND__LINE__TYPE__VARIABLE__VARIABLE = Text.of("showVariable");
    /** The variable a select row sets, and the value it sets. */
    public static final Text COMMAND__LINE__TYPE__SELECT__VARIABLE = Text.of("selectVariable");
    public static final Text COMMAND__LINE__TYPE__SELECT__VALUE = Text.of("selectValue");
    /** The variable a check row flips. */
    public static final Text COMMAND__LINE__TYPE__CHECKBOX__VARIABLE = Text.of("checkVariable");
    /** The variable a radio row sets to its name. */
    public static final Text COMMAND__LINE__TYPE__RADIO__VARIABLE = Text.of("radioVariable");
    /** A number row: its variable, step, range, texts around the number, and whether it wraps. */
    public static final Text COMMAND__LINE__TYPE__VALUE__VARIABLE = Text.of("valueVariable");
    public static final Text COMMAND__LINE__TYPE__VALUE__CHANGE = Text.of("step");
    public static final Text COMMAND__LINE__TYPE__VALUE__MIN = Text.of("min");
    public static final Text COMMAND__LINE__TYPE__VALUE__MAX = Text.of("max");
    public static final Text COMMAND__LINE__TYPE__VALUE__PREFIX = Text.of("prefix");
    public static final Text COMMAND__LINE__TYPE__VALUE__EXT = Text.of("suffix");
    public static final Text COMMAND__LINE__TYPE__VALUE__IS_LOOPED = Text.of("loop");
}
