package bingo;

/** Makes the context of a PooledResources. */
public class ContextFactory {
    /** A new context for a resources holder. */
    public static app.jobs.Context createResourcesContext() {
        return new app.jobs.Context();
    }
}
