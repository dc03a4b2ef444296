package neat;

/** A piece of art by name and size. */
public class ImageRef extends Element {
}
