package bingo;

/** The spacing of a shape (ShapeState.layout): paddings, borders, margins (-1: none) and its shadow's colour. */
public class LayoutParams extends neat.PooledObject {
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public float borderWidth = -1f;
    public float borderHeight = -1f;
    public float marginLeft = -1f;
    public float marginTop = -1f;
    public float marginRight = -1f;
    public float marginBottom = -1f;
    public ColorKey shadowColor = null;

    /** A colour of the game's data, known by its key. */
    public static class ColorKey extends neat.PooledObject {
        public neat.Key key = null;

        public neat.Key getKey() {
            return key;
        }
    }
}
