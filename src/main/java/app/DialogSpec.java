package app;

/** The specification of a dialog: what a dialog page shows. */
public class DialogSpec extends neat.Layout {
    /** The lines of the dialog: one neat.Table per line, keyed by bingo.DialogKeys.COMMAND__LINE__*. */
    public neat.ObjectList lines = null;
    /** The starting values of the dialog's variables (texts), by variable name. */
    public neat.Table values = null;
    /** The variables whose select rows close the dialog. */
    public neat.ObjectList closeActions = null;
    /** The header text, and the background it is drawn on. */
    public neat.Text header = null;
    public neat.Text background = null;
    /** The page layer (of bingo.BoardData.background) the dialog is shown on; null for the first. */
    public neat.Text pageSource = null;
    /** The marker layer (of bingo.BoardData.panel) shown with the dialog. */
    public neat.Text marker = null;
    /** The font slot of the rows: 2 or 3 for the board's other fonts, else its main font. */
    public int fontIndex;
    /** The size of the dialog's area, centred in the page's; 0 for the page's own. */
    public int width;
    public int height;
}
