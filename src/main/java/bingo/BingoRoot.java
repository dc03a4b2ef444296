/*
 * Pooled root module whose game module is a pooled BingoGame. create takes an instance from the
 * pool and runs setup with the given pause option and initialState before returning it. Events
 * pass straight to RootModule.
 */
package bingo;

import app.jobs.GameModule;
import app.jobs.RootModule;
import neat.system.Event;
import neat.system.ObjectPool;
import neat.system.Option;

/**
 * Root Module
 */
public class BingoRoot extends RootModule
{

    private static ObjectPool pool = new ObjectPool(BingoRoot.class);

    protected GameModule obtainGame()
    {
        // Each call takes another BingoGame from its pool.
        return BingoGame.get();
    }

    public void receiveEvent(Event event)
    {
        super.receiveEvent(event);
    }

    /**
     * Callers should build roots here rather than through the pool directly, because this is the
     * path that calls setup.
     */
    public static BingoRoot create(Option pause)
    {
        BingoRoot obj = (BingoRoot) (pool.obtain());
        obj.setup(pause, initialState);
        return obj;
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
