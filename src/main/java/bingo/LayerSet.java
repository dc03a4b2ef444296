/*
 * Holds a layer's child nodes, command tokens and helper objects, along with numeric layout
 * values, in a pooled object. obtain and newShadow take instances from a static pool and
 * returnToPool gives them back. onObtain resets the numeric fields on each reuse. onRecycle
 * recycles every non-null reference field, clears it and then hands on to Shadow. The set owns
 * whatever is stored in its reference fields: an object put here is recycled together with the
 * set, so it must not be recycled separately.
 */
package bingo;

import neat.Node;
import neat.Shadow;
import neat.Token;
import neat.system.ObjectPool;

public class LayerSet extends Shadow {
    /**
     * Public fields are assigned directly by users; any new reference field also needs a release
     * step in onRecycle, or it outlives the set's reuse.
     */
    public GaugeLayer gauge;
    private static ObjectPool pool;
    public Node background;
    public Node foreground;
    public Node border;
    public Node shadow;
    public Node icon;
    public Node label;
    /**
     * Numeric fields are reset in onObtain rather than onRecycle, so a returned set keeps its last
     * values until it is handed out again.
     */
    public int width;
    public int height;
    public Node overlay;
    public int offsetX;
    public int offsetY;
    public int anchorX;
    public int anchorY;
    public int scaleX;
    public int scaleY;
    public int alphaLevel;
    public Node cursor;
    public Node highlight;
    public Node tooltip;
    public Node prompt;
    public Node caption;
    public Node hint;
    public Node frame;
    public Node glow;
    public Node pulse;
    public Node trail;
    public Node ring;
    public Token command;
    public CommandQueue commands;
    public PooledHolder menu;
    public Tile timer;
    public Ball scroll;
    public InputLayer input;
    public HoverLayer hover;
    private static Class poolClass;
    private static String poolClassName;

    static {
        poolClassName = decode("");
        // poolClass is null at this point, so the conditional caches the class literal and the
        // pool is built for LayerSet.
        pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = LayerSet.class));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // The mask is applied to a copy of the characters and the decoded string is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * References start empty so that a first onRecycle has nothing to release; later reuse relies
     * on onRecycle having nulled them again.
     */
    public LayerSet() {
        this.background =  null;
        this.foreground =  null;
        this.border =  null;
        this.shadow =  null;
        this.icon =  null;
        this.label =  null;
        this.overlay =  null;
        this.cursor =  null;
        this.highlight =  null;
        this.tooltip =  null;
        this.prompt =  null;
        this.caption =  null;
        this.hint =  null;
        this.frame =  null;
        this.glow =  null;
        this.pulse =  null;
        this.trail =  null;
        this.ring =  null;
        this.command =  null;
        this.commands =  null;
        this.menu =  null;
        this.timer =  null;
        this.scroll =  null;
        this.input =  null;
        this.hover =  null;
        this.gauge =  null;
    }

    public void returnToPool() {
        pool.release(this);
    }

    public static Shadow newShadow() {
        // Returns the same pooled instance as obtain, typed as its Shadow base.
        return (Shadow) pool.obtain();
    }

    public static LayerSet obtain() {
        return (LayerSet) pool.obtain();
    }

    public void onObtain() {
        super.onObtain();
        // A pooled set keeps its previous values, so they are set again on every obtain: the
        // anchors start at -1, scaleX at 1 and the rest at 0.
        this.width = 0;
        this.height = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.anchorX = -1;
        this.anchorY = -1;
        this.scaleX = 1;
        this.scaleY = 0;
        this.alphaLevel = 0;
    }

    public void onRecycle() {
        // Each child is recycled and then nulled, so a later onRecycle with no new assignment
        // skips it and never recycles the same child twice.
        if (this.background != null) {
            this.background.recycle();
            this.background = null;
        }
        if (this.foreground != null) {
            this.foreground.recycle();
            this.foreground = null;
        }
        if (this.border != null) {
            this.border.recycle();
            this.border = null;
        }
        if (this.shadow != null) {
            this.shadow.recycle();
            this.shadow = null;
        }
        if (this.icon != null) {
            this.icon.recycle();
            this.icon = null;
        }
        if (this.label != null) {
            this.label.recycle();
            this.label = null;
        }
        if (this.overlay != null) {
            this.overlay.recycle();
            this.overlay = null;
        }
        if (this.cursor != null) {
            this.cursor.recycle();
            this.cursor = null;
        }
        if (this.highlight != null) {
            this.highlight.recycle();
            this.highlight = null;
        }
        if (this.tooltip != null) {
            this.tooltip.recycle();
            this.tooltip = null;
        }
        if (this.prompt != null) {
            this.prompt.recycle();
            this.prompt = null;
        }
        if (this.caption != null) {
            this.caption.recycle();
            this.caption = null;
        }
        if (this.hint != null) {
            this.hint.recycle();
            this.hint = null;
        }
        if (this.frame != null) {
            this.frame.recycle();
            this.frame = null;
        }
        if (this.glow != null) {
            this.glow.recycle();
            this.glow = null;
        }
        if (this.pulse != null) {
            this.pulse.recycle();
            this.pulse = null;
        }
        if (this.trail != null) {
            this.trail.recycle();
            this.trail = null;
        }
        if (this.ring != null) {
            this.ring.recycle();
            this.ring = null;
        }
        if (this.command != null) {
            this.command.recycle();
            this.command = null;
        }
        if (this.commands != null) {
            this.commands.recycle();
            this.commands = null;
        }
        if (this.menu != null) {
            this.menu.recycle();
            this.menu = null;
        }
        if (this.timer != null) {
            this.timer.recycle();
            this.timer = null;
        }
        if (this.scroll != null) {
            this.scroll.recycle();
            this.scroll = null;
        }
        if (this.input != null) {
            this.input.recycle();
            this.input = null;
        }
        if (this.hover != null) {
            this.hover.recycle();
            this.hover = null;
        }
        if (this.gauge != null) {
            this.gauge.recycle();
            this.gauge = null;
        }
        // The Shadow base is recycled last, after all children have been released.
        super.onRecycle();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure becomes an unchecked Error with the same message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
