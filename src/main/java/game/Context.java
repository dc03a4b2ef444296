package game;

/** What a frame script asks of the running game while it steps (ScriptRunner.advance): chance. */
public class Context {
    private final app.jobs.GameModule engine;

    public Context(app.jobs.GameModule engine) {
        this.engine = engine;
    }

    /** A random number in [0, n), from the engine; 0 when n is not positive. */
    public int getValue(int n) {
        return n > 0 ? engine.random(n) : 0;
    }
}
