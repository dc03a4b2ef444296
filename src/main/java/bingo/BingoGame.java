/*
 * Pooled game module that adds nothing of its own; get, release, reset and clear only route
 * through its static pool or GameModule.
 */
package bingo;

import app.jobs.GameModule;
import neat.system.ObjectPool;

/**
 * Bingo Game Module
 */
public class BingoGame extends GameModule
{

    private static ObjectPool pool = new ObjectPool(BingoGame.class);

    public static BingoGame get()
    {
        return (BingoGame) (pool.obtain());
    }

    public void release()
    {
        pool.free(this);
    }

    public void reset()
    {
        super.reset();
    }

    public void clear()
    {
        super.clear();
    }
}
