package bingo;

/**
 * Base of the pooled sprite records (AltShadowSprite, ShadowSprite, ExtendedView): an element,
 * so a shadow too; its pool set-up and teardown are those of neat.Element and neat.Shadow.
 */
public class SpriteBase extends neat.Element {
}
