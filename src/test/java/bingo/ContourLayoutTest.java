package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import neat.EntityBuilder;

/**
 * The path of a page of the round's data (Stage.layoutAt), read from its direction text: its
 * points, its length and the advances that clear one item of another; a cursor over its items.
 */
class ContourLayoutTest {
    /** Two pages' paths from (3,2), one extra point at each end: right, right, down, down; up, up. */
    private static final String ROUND = "bingo.CardSpec { paths: [ \"d4466e\" \"d11e\" ] pathX: 3 pathY: 2 pathLead: 1 pathTrail: 1 }";

    @Test
    void pathGivesItsPointsLengthsAndSweepAdvances() {
        CardSpec spec = (CardSpec) EntityBuilder.make(ROUND);
        Stage stage = (Stage) spec.getScreen();
        stage.attachScreen(spec);
        ContourLayout path = stage.layoutAt(0);

        assertEquals(70, path.getLength(), "7 points of 10 items each");
        StringBuilder points = new StringBuilder();
        for (int item = 0; item < path.getLength(); item += 10) {
            points.append(path.xAt(item)).append(',').append(path.yAt(item)).append(',').append(path.offsetAt(item)).append(' ');
        }
        assertEquals("3,2,-1 3,2,0 4,2,0 5,2,0 5,3,0 5,4,0 5,4,0", points.toString().trim());
        assertEquals(3, path.xAt(14), "an item counts to its nearest point");
        assertEquals(4, path.xAt(15));
        assertEquals(0, path.firstPos(), "the first anchor moves onto the extra point before it");
        assertEquals(50, path.lastPos());

        // Items of span 1 touch when less than a cell (10) apart along the path, in place and in index.
        assertTrue(path.isNear(20, 1, 25, 1), "half a cell apart");
        assertFalse(path.isNear(20, 1, 30, 1), "a cell apart");
        assertTrue(path.isWithin(20, 1, 22, 2));
        assertFalse(path.isWithin(20, 1, 35, 2));

        assertEquals(5, path.sweep(25, 1, 20, 1, 1), "forward to 30, a cell past 20");
        assertEquals(-5, path.sweep(15, 1, 20, 1, 0), "either way: back to 10, away from 20");
        assertEquals(0, path.sweep(35, 1, 25, 1, 1), "round the corner they are close, but a cell apart in index");
        assertEquals(-20, path.sweep(20, 2, 20, 1, -1), "span 2: back two cells");

        int[] uncached = new int[50];
        for (int item = 0; item < 50; item++) {
            uncached[item] = path.sweep(item, 1, item, 1, 1);
        }
        path.setScale(1);
        for (int item = 0; item < 50; item++) {
            assertEquals(uncached[item], path.sweep(item, 1, item, 1, 1), "cached advance at " + item);
        }
        assertEquals(10, uncached[25]);

        PageCursor cursor = new PageCursor() {
            {
                pageStore = stage;
            }

            public void recycle() {
            }
        };
        cursor.setPage(0);
        cursor.setItem(25);
        assertEquals("5,2,0", cursor.getXPos() + "," + cursor.getYPos() + "," + cursor.getZPos());
        cursor.setItem(500);
        assertEquals(69, cursor.getItem(), "kept on the path");
        assertEquals("5,4,0", cursor.getXPos() + "," + cursor.getYPos() + "," + cursor.getZPos());
        cursor.setPage(1);
        cursor.setItem(25);
        assertEquals("3,0,0", cursor.getXPos() + "," + cursor.getYPos() + "," + cursor.getZPos());
    }
}
