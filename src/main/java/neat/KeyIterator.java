/*
 * A Cursor over a list; Table.keys() walks a snapshot of keys with it.
 */
package neat;

import java.util.List;

public class KeyIterator extends Cursor {
    public KeyIterator(List<?> source) {
        super(source);
    }
}
