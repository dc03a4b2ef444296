/*
 * A Sprite subtype that adds no fields or methods of its own.
 */
package neat;

public class ImageSprite extends Sprite {
}
