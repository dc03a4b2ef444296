package app.jobs;

/** Base of the game module's jobs: the engine they run in and the data they run over. */
public class BaseJob extends neat.PooledObject {
    protected GameModule engine;
    private JobData data;

    /** Binds the job to its engine and data. */
    public void bind(GameModule engine, JobData data) {
        this.engine = engine;
        onItem(data);
    }

    protected void onItem(JobData data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void clearState() {
        data = null;
        engine = null;
    }
}
