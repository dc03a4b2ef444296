package bingo;

import neat.Value;

/** The values of the dialog variables the screens set and compare. */
public class Variables {
    /** A button pressed or a toggle on. */
    public static final Value VARIABLE__BUTTON__TRUE = DialogKeys.VARIABLE__BUTTON__TRUE;
    /** A button released or a toggle off. */
    public static final Value VARIABLE__BUTTON__FALSE = DialogKeys.VARIABLE__BUTTON__FALSE;
}
