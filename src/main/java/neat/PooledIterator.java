/*
 * A Cursor over a list; PooledList.iterator() makes one over its items.
 */
package neat;

import java.util.List;

public class PooledIterator extends Cursor {
    public PooledIterator(List<?> source) {
        super(source);
    }
}
