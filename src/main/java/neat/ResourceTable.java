/*
 * A Resource subtype that declares nothing beyond the inherited name.
 */
package neat;

public class ResourceTable extends Resource {
}
