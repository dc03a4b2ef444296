package neat.system;

/** An object that a pool hands out and takes back (see ObjectPool for its hooks). */
public interface Poolable {
}
