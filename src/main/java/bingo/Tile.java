/*
 * Defines a pooled scene node for a grid cell with a row, a column and a value, plus six visual
 * elements and a font resource. Objects are taken with obtain or newShadow, returned with recycle,
 * and cleaned by reset and clear.
 */
package bingo;

import neat.Element;
import neat.Node;
import neat.Resource;
import neat.system.Pool;

public class Tile extends Node {
    /**
     * A class-wide pool that all Tile instances share.
     */
    private static Pool pool = new Pool(Tile.class);
    public void recycle() {
        Tile.pool.put(this);
    }

    /**
     * Same pool call as obtain, typed as Node for base-class callers.
     */
    public static Node newShadow() {
        return (Node)Tile.pool.get();
    }

    public static Tile obtain() {
        return (Tile)Tile.pool.get();
    }

    public int row;
    public int column;
    public int value;
    public Element image = null;
    public Element caption = null;
    public Element border = null;
    public Element highlight = null;
    public Element shadow = null;
    public Element tooltip = null;
    public Resource font = null;

    public Tile() {
        super();
    }

    /**
     * Puts the cell back at row 0, column 0 with value 0; element references are left to clear.
     */
    public void reset() {
        super.reset();
        this.row = 0;
        this.column = 0;
        this.value = 0;
    }

    /**
     * Releases each set element and the font, nulling each field so a second clear does nothing to
     * them, then runs the base class clear.
     */
    public void clear() {
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
        if (this.caption != null) {
            this.caption.release();
            this.caption = null;
        }
        if (this.border != null) {
            this.border.release();
            this.border = null;
        }
        if (this.highlight != null) {
            this.highlight.release();
            this.highlight = null;
        }
        if (this.shadow != null) {
            this.shadow.release();
            this.shadow = null;
        }
        if (this.tooltip != null) {
            this.tooltip.release();
            this.tooltip = null;
        }
        if (this.font != null) {
            this.font.release();
            this.font = null;
        }
        super.clear();
    }

    /**
     * Converts the checked lookup failure into NoClassDefFoundError, an Error, carrying the
     * original message but not the cause.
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
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The five keys repeat by position: index 6 uses the case-1 key because 6 % 5 = 1, and
            // every index equal to 4 mod 5 falls to the default.
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
