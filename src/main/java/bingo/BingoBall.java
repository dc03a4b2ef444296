/*
 * Holds a pooled bingo-ball entity: a lifetime counter, four state counters, an index, and
 * references to a shadow element, a value text, two sprite groups and a child entry. Instances
 * come from one static ObjectPool through get or newShadow and go back through recycle. reset puts
 * the numeric fields back to their starting values and leaves the references alone, while clear
 * releases and nulls each reference before handing over to Entity.clear.
 */
package bingo;

import app.jobs.SpriteGroup;
import neat.Element;
import neat.Entity;
import neat.Text;
import neat.system.ObjectPool;

/**
 * Bingo Ball
 */
public class BingoBall extends Entity
{

    private static ObjectPool pool = new ObjectPool(BingoBall.class);

    /**
     * Lifetime
     */
    public int lifetime;

    /**
     * State
     */
    public int stateA = 0;
    public int stateB = 0;
    public int stateC = 0;
    public int stateD = 0;

    /**
     * Shadow
     */
    public Element shadow = null;

    /**
     * Value
     */
    public Text textVar = null;
    public int index;

    /**
     * Sprite
     */
    public SpriteGroup spritesA = null;
    public SpriteGroup spritesB = null;

    /**
     * Child Object
     */
    public PooledEntry child = null;

    public void recycle()
    {
        pool.free(this);
    }

    public static Entity newShadow()
    {
        // Draws from the same BingoBall pool as get and only widens the static type to Entity.
        return (Entity) (pool.obtain());
    }

    public static BingoBall get()
    {
        return (BingoBall) (pool.obtain());
    }

    public void reset()
    {
        super.reset();

        // A fresh or reused ball always starts with lifetime 9 and index -1, so code reading index
        // can tell an unassigned ball from one at slot 0.
        lifetime = 9;
        stateA = 0;
        stateB = 0;
        stateC = 0;
        stateD = 0;
        index = -1;
    }

    public void clear()
    {
        // Each reference is released and then set to null, so a second clear on the same object
        // skips it instead of releasing it twice.
        if (shadow != null)
        {
            shadow.release();
            shadow = null;
        }

        if (textVar != null)
        {
            textVar.release();
            textVar = null;
        }

        if (spritesA != null)
        {
            spritesA.release();
            spritesA = null;
        }

        if (spritesB != null)
        {
            spritesB.release();
            spritesB = null;
        }

        if (child != null)
        {
            child.release();
            child = null;
        }

        // The superclass is cleared last, after this class's own references are gone.
        super.clear();
    }
}
