/*
 * Abstract component base whose reset sets width to 0 and height to 1, keeping height nonzero as a
 * denominator.
 */
package bingo;

import app.Component;

public abstract class Layout extends Component {
    public Layout() {
        super();
    }

    public void reset() {
        super.reset();
        this.width = 0;
        this.height = 1;
    }

    public void clear() {
        super.clear();
    }

    public int width;  //補間の目標値
    public int height;  //補間の割合の分母
}
