/*
 * An Entity subtype that declares nothing of its own.
 */
package neat;

public class PooledEntity extends Entity {
}
