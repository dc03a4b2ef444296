/*
 * Builds an ObjectPool for the class, registered for giveBack like any other.
 */
package neat.system;

public class Pool extends ObjectPool {
    /**
     * Registering puts this pool in the shared map and replaces any earlier pool of the same
     * class.
     */
    public Pool(Class type) {
        super(type);
    }
}
