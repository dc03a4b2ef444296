/*
 * Defines a pooled scene node that holds a ball's visual elements, a sound resource and a frame
 * index. Instances are taken with obtain or newShadow and given back with recycle, while reset and
 * clear restore defaults and release held references.
 */
package bingo;

import neat.Element;
import neat.Node;
import neat.Resource;
import neat.system.Pool;

public class Ball extends Node {
    /**
     * A single pool for the class, shared by every Ball; recycle puts into it, and obtain and
     * newShadow take from it.
     */
    private static Pool pool = new Pool(Ball.class);
    public Element animation = null;
    public Element sprite = null;
    public Element tint = null;
    public Element overlay = null;
    public Element border = null;
    public int frameIndex;
    public Element label = null;
    public Resource sound = null;

    public Ball() {
        super();
    }

    public void recycle() {
        Ball.pool.put(this);
    }

    /**
     * Takes from the same pool as obtain but returns the Node type, for callers typed on the base
     * class.
     */
    public static Node newShadow() {
        return (Node)Ball.pool.get();
    }

    public static Ball obtain() {
        return (Ball)Ball.pool.get();
    }

    /**
     * Restores only the scalar state; element and sound references are dropped in clear instead.
     */
    public void reset() {
        super.reset();
        this.frameIndex = 0;
    }

    /**
     * Releases each held reference that is set and nulls its field, so a repeated clear does not
     * release the same object twice; the base class clear runs last.
     */
    public void clear() {
        if (this.animation != null) {
            this.animation.release();
            this.animation = null;
        }
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
        if (this.tint != null) {
            this.tint.release();
            this.tint = null;
        }
        if (this.overlay != null) {
            this.overlay.release();
            this.overlay = null;
        }
        if (this.border != null) {
            this.border.release();
            this.border = null;
        }
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        if (this.sound != null) {
            this.sound.release();
            this.sound = null;
        }
        super.clear();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
     * only its message.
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
            // The key cycles through five values by position, e.g. index 7 uses the case for 7 % 5
            // = 2.
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
