/*
 * Defines a pooled scene node with a speed factor, a font resource, label and icon elements, and a
 * shadow layer. Reset sets speed to 1.0, and clear releases and nulls each held object before the
 * base clear.
 */
package bingo;

import neat.Element;
import neat.Layer;
import neat.Node;
import neat.Resource;
import neat.system.Pool;

public class Timer extends Node {
    /**
     * Shared by all Timer instances for recycle, obtain and newShadow.
     */
    private static Pool pool = new Pool(Timer.class);
    public void recycle() {
        Timer.pool.put(this);
    }

    public static Node newShadow() {
        return (Node)Timer.pool.get();
    }

    public static Timer obtain() {
        return (Timer)Timer.pool.get();
    }

    public float speed;
    public Resource font = null;
    public Element label = null;
    public Element icon = null;
    public Layer shadow = null;

    public Timer() {
        super();
    }

    /**
     * Only speed is reset here; the font, elements and layer are handled by clear.
     */
    public void reset() {
        super.reset();
        this.speed = 1.0f;
    }

    /**
     * Null checks skip unset fields, and nulling after release keeps a repeated clear from
     * releasing twice.
     */
    public void clear() {
        if (this.font != null) {
            this.font.release();
            this.font = null;
        }
        if (this.label != null) {
            this.label.release();
            this.label = null;
        }
        if (this.icon != null) {
            this.icon.release();
            this.icon = null;
        }
        if (this.shadow != null) {
            this.shadow.release();
            this.shadow = null;
        }
        super.clear();
    }

    /**
     * Any missing class surfaces as NoClassDefFoundError with the original message.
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
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 25;
                    break;
            }
            // XOR with the same key restores its input, so applying this method to its own output
            // gives the original string back.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
