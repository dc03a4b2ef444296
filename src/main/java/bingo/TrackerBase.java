package bingo;

/**
 * Base of the game's trackers: a behaviour of the game's entity, bound to its configuration
 * (bind), that reads the running game (the round, the board) through its GameData.
 */
public class TrackerBase extends PooledBase implements engine.Tracker {
    private engine.Config config = null;
    private GameData data = null;

    /** Takes the configuration that named this tracker. */
    protected void bind(engine.Config config) {
        this.config = config;
    }

    public engine.Config getConfig() {
        return config;
    }

    /** The running game as the tracker sees it, through the entity this tracker is attached to. */
    public GameData getData() {
        if (data == null) {
            data = new GameData(getOwner());
        }
        return data;
    }

    /** The time the game has been played, in ms. */
    public int getTime() {
        return getData().getTime();
    }

    /** Pool set-up. */
    public void resetBase() {
        config = null;
        data = null;
    }

    /** Pool teardown: lets go of the configuration and the entity. */
    public void releaseHandles() {
        config = null;
        data = null;
        clear();
    }

    public void release() {
        recycle();
    }
}
