/*
 * A pooled object that adds nothing to PooledObject.
 */
package neat;

public class Content extends PooledObject {
}
