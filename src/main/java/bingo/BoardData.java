/*
 * Keeps one board component's numbers (grid size, selection, offsets, padding, cell size, score
 * position, scale, shift and zoom) together with the layers, elements and font resources it works
 * with. Instances come from a static Pool through obtain or newShadow and go back through recycle.
 * reset sets the int fields it names to 0 and sets scale and zoom to 1.0f, after the superclass
 * reset. clear releases each non-null layer, element and resource field, nulls it, and then calls
 * the superclass clear.
 */
package bingo;

import app.Component;
import app.Screen;
import neat.Element;
import neat.Layer;
import neat.Node;
import neat.Resource;
import neat.system.Pool;

public class BoardData extends Component {
    /**
     * Built inline when the class initializes, so obtain, newShadow and recycle can use it
     * straight away.
     */
    private static Pool pool = new Pool(BoardData.class);
    /**
     * Returns Board.getInstance() whatever this object holds, so every BoardData reports the
     * screen that call gives.
     */
    public Screen getScreen() {
        return Board.getInstance();
    }

    public void recycle() {
        BoardData.pool.put(this);
    }

    /**
     * Draws from the same pool as obtain, cast to Node instead of BoardData.
     */
    public static Node newShadow() {
        return (Node)BoardData.pool.get();
    }

    public static BoardData obtain() {
        return (BoardData)BoardData.pool.get();
    }

    public int rows;
    public int columns;
    public int selectedRow;
    public int selectedColumn;
    public int offsetX;
    public int offsetY;
    public int cardOffsetX;
    public int cardOffsetY;
    public int paddingLeft;
    public int paddingTop;
    public int cellWidth;
    public int cellHeight;
    public int scoreX;
    public int scoreY;
    /**
     * Floats default to 0.0f, so scale and zoom hold 0.0f from construction until reset sets them
     * to 1.0f.
     */
    public float scale;
    public int shiftX;
    public int shiftY;
    public float zoom;
    public Layer background = null;
    public Element grid = null;
    public Element header = null;
    public Element footer = null;
    public Element caption = null;
    public Element cursor = null;
    public Element highlight = null;
    public Element titleLabel = null;
    public Element subtitleLabel = null;
    public Element markerA = null;
    public Element markerB = null;
    public Element markerC = null;
    public Element markerD = null;
    public Layer panel = null;
    public Element iconA = null;
    public Element iconB = null;
    public Element iconC = null;
    public Resource fontA = null;
    public Resource fontB = null;
    public Resource fontC = null;
    public Resource fontD = null;

    /**
     * Only calls the superclass constructor, so every field keeps its Java default until reset
     * runs.
     */
    public BoardData() {
        super();
    }

    /**
     * The superclass reset runs first. The Layer, Element and Resource fields are left for clear
     * to release.
     */
    public void reset() {
        super.reset();
        this.rows = 0;
        this.columns = 0;
        this.selectedRow = 0;
        this.selectedColumn = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.scoreX = 0;
        this.scoreY = 0;
        this.scale = 1.0f;
        this.shiftX = 0;
        this.shiftY = 0;
        this.zoom = 1.0f;
    }

    /**
     * Each non-null field is released and nulled, so a repeated clear skips it. super.clear comes
     * last, after all of this class's fields are released.
     */
    public void clear() {
        if (this.background != null) {
            this.background.release();
            this.background = null;
        }
        if (this.grid != null) {
            this.grid.release();
            this.grid = null;
        }
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.footer != null) {
            this.footer.release();
            this.footer = null;
        }
        if (this.caption != null) {
            this.caption.release();
            this.caption = null;
        }
        if (this.cursor != null) {
            this.cursor.release();
            this.cursor = null;
        }
        if (this.highlight != null) {
            this.highlight.release();
            this.highlight = null;
        }
        if (this.titleLabel != null) {
            this.titleLabel.release();
            this.titleLabel = null;
        }
        if (this.subtitleLabel != null) {
            this.subtitleLabel.release();
            this.subtitleLabel = null;
        }
        if (this.markerA != null) {
            this.markerA.release();
            this.markerA = null;
        }
        if (this.markerB != null) {
            this.markerB.release();
            this.markerB = null;
        }
        if (this.markerC != null) {
            this.markerC.release();
            this.markerC = null;
        }
        if (this.markerD != null) {
            this.markerD.release();
            this.markerD = null;
        }
        if (this.panel != null) {
            this.panel.release();
            this.panel = null;
        }
        if (this.iconA != null) {
            this.iconA.release();
            this.iconA = null;
        }
        if (this.iconB != null) {
            this.iconB.release();
            this.iconB = null;
        }
        if (this.iconC != null) {
            this.iconC.release();
            this.iconC = null;
        }
        if (this.fontA != null) {
            this.fontA.release();
            this.fontA = null;
        }
        if (this.fontB != null) {
            this.fontB.release();
            this.fontB = null;
        }
        if (this.fontC != null) {
            this.fontC.release();
            this.fontC = null;
        }
        if (this.fontD != null) {
            this.fontD.release();
            this.fontD = null;
        }
        super.clear();
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping only its message, so callers
     * face no checked exception.
     */
    static Class loadClass(final String poolClassName) {
        try {
            return Class.forName(poolClassName);
        }
        catch (ClassNotFoundException strClass) {
            throw new NoClassDefFoundError(strClass.getMessage());
        }
    }

    //XOR で難読化された文字列を復号する
    private static String decode(final String s) {
        // Works on the array from toCharArray, so s itself is left unchanged.
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position modulo 5. For example, i = 9 gives 9 % 5 = 4, which
            // falls to the default key.
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 73;
                    break;
            }
            // XOR with the same key is self-inverse, so running decode on its own result returns
            // the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so two equal results are the same String object.
        return new String(chars).intern();
    }
}
