/*
 * A Resource subtype that adds nothing to the inherited name.
 */
package neat;

public class ResourceGroup extends Resource {
}
