package neat.system;

/** Names of the engine's own resources. */
public class Keys {
    /** The sound the loader plays when the engine starts. */
    public static final neat.ResourceKey ON_START = neat.ResourceKey.of("start.wav");
}
