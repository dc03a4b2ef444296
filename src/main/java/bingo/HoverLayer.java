package bingo;

/** A layer held by a LayerSet; recycle() lets go of it. */
public class HoverLayer extends neat.Layer {
}
