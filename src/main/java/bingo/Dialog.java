package bingo;

import java.util.ArrayList;

import app.DialogSpec;
import neat.KeyIterator;
import neat.Table;
import neat.Text;
import neat.Value;
import neat.system.ObjectPool;

/**
 * A dialog open on the dialog board: the lines of its page, which the board lays out as
 * rows, and the variables those rows show and change.
 */
public class Dialog {
    private static ObjectPool pool = new ObjectPool(Dialog.class);

    /** The board showing this dialog. */
    private Board board = null;
    /** What the dialog shows, from the game's data. */
    private DialogSpec spec = null;
    /** The variables of the dialog, by name. */
    private Table values = null;
    private boolean active;
    /** Set when a variable changed since the rows were last brought up to date. */
    private boolean changed;

    /** A dialog for the board. */
    public static Dialog obtain(Board board) {
        Dialog dialog = (Dialog) pool.obtain();
        dialog.board = board;
        return dialog;
    }

    /** Gives the dialog back. */
    public void release() {
        pool.release(this);
    }

    public void reset() {
        if (values == null) {
            values = Table.obtain();
        }
        active = false;
        changed = false;
    }

    public void clear() {
        values.clear();
        board = null;
        spec = null;
        active = false;
    }

    /** Takes the dialog's content from the specification; its variables start at its values. */
    public void setSpec(DialogSpec spec) {
        this.spec = spec;
        values.clear();
        if (spec.values != null) {
            KeyIterator names = spec.values.keys();
            while (names.hasNext()) {
                Text name = (Text) names.next();
                setValue(name, (Text) spec.values.get(name));
            }
            names.release();
        }
    }

    /** While active, the dialog brings the board's rows up to date when its variables change. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Sets a variable; a null value removes it. */
    public void setValue(Text variable, Text value) {
        if (variable == null) {
            return;
        }
        Value old = getValue(variable);
        if (value == null) {
            values.remove(variable);
        } else {
            values.put(variable.copy(), Value.fromString(value.toString()));
        }
        changed |= (old == null) ? (value != null) : !old.equals(value);
    }

    /** The value of a variable, or null if it has none. */
    public Value getValue(Text variable) {
        return (variable == null) ? null : (Value) values.get(variable);
    }

    /** Brings the board's rows up to date with the variables now. */
    public void refresh() {
        changed = false;
        board.refreshRowsNow(true);
    }

    /** Called every tick: brings the rows up to date if a variable changed since the last time. */
    public void update(int ms) {
        if (active && changed) {
            refresh();
        }
    }

    /** Whether the page has any lines. */
    public boolean hasLines() {
        return (spec != null) && (spec.lines != null) && (spec.lines.size() > 0);
    }

    /** Walks the lines of the page: one neat.Table per line, keyed by DialogKeys.COMMAND__LINE__*. */
    public KeyIterator lines() {
        ArrayList<Object> lines = new ArrayList<Object>();
        for (int i = 0; hasLines() && (i < spec.lines.size()); i++) {
            lines.add(spec.lines.get(i));
        }
        return new KeyIterator(lines);
    }

    /** Whether setting this variable closes the dialog. */
    public boolean isCloseAction(Text variable) {
        for (int i = 0; (spec.closeActions != null) && (i < spec.closeActions.size()); i++) {
            if (spec.closeActions.get(i).equals(variable)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the action of a select row: a close action closes the dialog. */
    public void runAction(Text variable) {
        if (isCloseAction(variable)) {
            board.close();
        }
    }

    /** The page layer (of BoardData.background) the dialog is shown on. */
    public Text getPageSource() {
        return spec.pageSource;
    }

    /** The font slot of the rows: 2 or 3 for the board's other fonts, else its main font. */
    public int getFontIndex() {
        return spec.fontIndex;
    }

    /** The background of the header text. */
    public Text getBackground() {
        return spec.background;
    }

    public Text getHeaderText() {
        return spec.header;
    }

    /** The width and height of the dialog's area; 0 for the page's own. */
    public int getWidth() {
        return spec.width;
    }

    public int getHeight() {
        return spec.height;
    }

    /** The marker layer (of BoardData.panel) shown with the dialog. */
    public Text getMarker() {
        return spec.marker;
    }
}
