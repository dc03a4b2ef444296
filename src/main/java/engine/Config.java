package engine;

/** The configuration data of a behaviour of the game, bound to it by bind(Config). */
public class Config extends neat.ShadowData {
}
