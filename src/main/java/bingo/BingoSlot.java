/*
 * Holds a pooled bingo slot entity with three state counters and one child element. get or
 * newShadow draw from the static pool and recycle returns to it. reset zeroes the counters after
 * Entity.reset, and clear releases the child before Entity.clear.
 */
package bingo;

import neat.Element;
import neat.Entity;
import neat.system.ObjectPool;

/**
 * Bingo Slot
 */
public class BingoSlot extends Entity
{

    private static ObjectPool pool = new ObjectPool(BingoSlot.class);

    /**
     * State
     */
    public int stateA = 0;
    public int stateB = 0;
    public int stateC = 0;

    /**
     * Child Object
     */
    public Element child = null;

    public void recycle()
    {
        pool.free(this);
    }

    public static Entity newShadow()
    {
        // Same pool as get; the result is typed only as Entity.
        return (Entity) (pool.obtain());
    }

    public static BingoSlot get()
    {
        return (BingoSlot) (pool.obtain());
    }

    public void reset()
    {
        super.reset();

        stateA = 0;
        stateB = 0;
        stateC = 0;
    }

    public void clear()
    {
        // The child is released and nulled so a later clear finds nothing to release.
        if (child != null)
        {
            child.release();
            child = null;
        }

        super.clear();
    }
}
