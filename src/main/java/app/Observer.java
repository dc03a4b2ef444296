/*
 * Handle calls onHandleAdded in addListener, onHandleUpdated from each setter, and onHandleRemoved
 * in close.
 */
package app;

/** Observes a Handle. */
public interface Observer {
    void onHandleAdded(Handle handle);

    void onHandleUpdated(Handle handle);

    void onHandleRemoved(Handle handle);
}
