package bingo;

/** The frame timing of a shape (ShapeState.timing): which frame, how long, and its colour and tint. */
public class TimingParams extends neat.PooledObject {
    public int frameIndex;
    public int frameDuration;
    public LayoutParams.ColorKey frameColor = null;
    public LayoutParams.ColorKey frameTint = null;
}
