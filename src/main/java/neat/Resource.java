package neat;

/** A resource of the game's data (a sound, a font, a text list), by name. */
public class Resource extends PooledObject {
    public Text name = null;
}
