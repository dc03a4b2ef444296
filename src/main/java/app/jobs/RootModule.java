package app.jobs;

import neat.system.Event;
import neat.system.EventReceiver;
import neat.system.Option;
import neat.system.Service;
import neat.system.TickEvent;
import neat.system.TickReceiver;

/**
 * The root of the game's module tree. It makes its game module (obtainGame), starts it in
 * the service tree, passes the events it receives down to it, and ticks it unless the
 * pause option is on.
 */
public class RootModule extends neat.PooledObject implements EventReceiver, TickReceiver {
    /** The state a root module starts in: running. */
    protected static final int initialState = 0;
    public static final int PAUSED = 1;

    private Option pause;
    private int state;
    private GameModule game;

    protected void setup(Option pause, int state) {
        this.pause = pause;
        this.state = state;
    }

    /** The game module this root runs; the game's root names it. */
    protected GameModule obtainGame() {
        return null;
    }

    public GameModule getGame() {
        return game;
    }

    /** Starts the game module in the service tree on a job script, and receives its events. */
    public void start(Service services, neat.ResourceKey jobScript) {
        game = obtainGame();
        services.addReceiver(this);
        game.start(services, jobScript);
    }

    public void receiveEvent(Event event) {
        if (game != null) {
            game.receiveEvent(event);
        }
    }

    /** Ticks the game module; while the pause option is on it is paused instead. */
    public void receiveEvent(TickEvent tick) {
        if (game == null) {
            return;
        }
        int wanted = pause != null && pause.isOn() ? PAUSED : initialState;
        if (wanted != state) {
            state = wanted;
            game.setPaused(state == PAUSED);
        }
        if (state != PAUSED) {
            game.tick((int) tick.delta);
        }
    }

    public void release() {
    }

    public void clear() {
        if (game != null) {
            game.clear();
            game.release();
            game = null;
        }
    }
}
