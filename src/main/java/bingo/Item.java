package bingo;

/** An item a Counter holds; release() lets go of it. */
public class Item extends neat.PooledObject {
    /** The item's text: for a Counter's header item its help script, for its footer item its icon's frame script. */
    public neat.Text text = null;
}
