package app;

/** What an actor is told to do: run a script, stop, or cancel what it is doing (ScriptActor.handleEvent). */
public class ActorEvent {
    public static final int RUN = 0;
    public static final int STOP = 1;
    public static final int CANCEL = 2;

    public final int type;
    /** The script to run (RUN only). */
    public final neat.Text script;

    public ActorEvent(int type, neat.Text script) {
        this.type = type;
        this.script = script;
    }
}
