/*
 * A PooledObject subtype with nothing beyond the inherited lifecycle methods.
 */
package neat;

public class Link extends PooledObject {
}
