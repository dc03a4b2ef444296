/*
 * An Element that adds nothing: it keeps Element's art name, size and frame count.
 */
package neat;

public class DataElement extends Element {
}
