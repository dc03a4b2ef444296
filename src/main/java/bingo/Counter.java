/*
 * Defines a pooled screen component holding a panel, an icon, a sprite layer, three font
 * resources, header and footer items, and two count limits. Reset sets the limits to defaults, and
 * clear releases and nulls each held object before the base clear runs.
 */
package bingo;

import app.Component;
import app.Screen;
import neat.Element;
import neat.Layer;
import neat.Node;
import neat.Resource;
import neat.system.Pool;

public class Counter extends Component {
    /**
     * A single pool shared by every Counter; recycle, obtain and newShadow all go through it.
     */
    private static Pool pool = new Pool(Counter.class);
    /**
     * Uses no per-instance state; the screen always comes from SceneNode.getInstance.
     */
    public Screen getScreen() {
        return SceneNode.getInstance();
    }

    public void recycle() {
        Counter.pool.put(this);
    }

    public static Node newShadow() {
        return (Node)Counter.pool.get();
    }

    public static Counter obtain() {
        return (Counter)Counter.pool.get();
    }

    public int maxCount;
    public Panel panel = null;
    public Element icon = null;
    public Resource font = null;
    public Layer sprite = null;
    public Resource shadowFont = null;
    public Resource outlineFont = null;
    public Item headerItem = null;
    public Item footerItem = null;
    public int limit;

    public Counter() {
        super();
    }

    /**
     * Only the two numeric limits are restored here; held objects are dropped in clear.
     */
    public void reset() {
        super.reset();
        this.maxCount = 1000;
        this.limit = 10000;
    }

    /**
     * Each field is released only when set and then nulled, so calling clear twice releases
     * nothing twice; super.clear runs after all fields are released.
     */
    public void clear() {
        if (this.panel != null) {
            this.panel.release();
            this.panel = null;
        }
        if (this.icon != null) {
            this.icon.release();
            this.icon = null;
        }
        if (this.font != null) {
            this.font.release();
            this.font = null;
        }
        if (this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
        if (this.shadowFont != null) {
            this.shadowFont.release();
            this.shadowFont = null;
        }
        if (this.outlineFont != null) {
            this.outlineFont.release();
            this.outlineFont = null;
        }
        if (this.headerItem != null) {
            this.headerItem.release();
            this.headerItem = null;
        }
        if (this.footerItem != null) {
            this.footerItem.release();
            this.footerItem = null;
        }
        super.clear();
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError that keeps only the
     * message, so callers need no checked handling.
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
            // Keys repeat every five characters: indexes 0 and 5 share one key, and indexes 4 and
            // 9 both take the default key.
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
