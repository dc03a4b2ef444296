package bingo;

import neat.Element;
import neat.Text;

/**
 * A dialog page of the board: the content of a page layer of BoardData.background. It names
 * the art of the page's frame parts, its draw list, and the dialog area the rows go in.
 */
public class CommandSource extends neat.Node {
    /** The draw list of the page and its style, by name. */
    public Text drawList = null;
    public Text drawListStyle = null;

    /** The page background; the dialog area lies on it. */
    public Element background = null;
    /** The parts at the sides of the background, and above and below it. */
    public Element header = null;
    public Element footer = null;
    public Element left = null;
    public Element right = null;
    /** The frame around the background. */
    public Element leftFrame = null;
    public Element rightFrame = null;
    public Element topFrame = null;
    public Element bottomFrame = null;

    /** The dialog area, in the background's coordinates. */
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Checks that the dialog area, where the row buttons go, lies on the page background
     * (when the background has a size).
     */
    public void checkButtons() {
        if ((background != null) && (background.width > 0) && (background.height > 0)
                && ((x + width > background.width) || (y + height > background.height))) {
            throw new IllegalStateException("dialog area " + x + "," + y + " " + width + "x" + height
                    + " lies outside the page background " + background.name);
        }
    }
}
