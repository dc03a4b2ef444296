/*
 * Runs each row of a class table as its own dynamic test. Every row loads its class with
 * initialisation. Rows that also name a take and a give-back method take an instance and check and
 * overwrite its reset default. The instance is mounted when it is a component and given back, then
 * taken again; the second take must return the same object with the default restored. Reflection
 * finds the static take method among the class's own declared methods, the give-back method as a
 * public method that may be inherited, and the field anywhere up the superclass chain. A second
 * test fills every sprite and image field of a pooled BingoScreenData and checks that recycle
 * clears them.
 */
package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestFactory;

/**
 * Walks the game's component classes: each one loads (its static initialiser runs), and
 * each pooled one is taken through its own static take method, has its reset hook run (a
 * default the class sets), is given back through its own give-back method and comes back
 * from the pool on the next take (newShadow() where the class has one), reset again.
 */
class PoolWalkTest {
    /** Class, take method, give-back method, then optionally a field and the default its reset hook sets. */
    private static final Object[][] CLASSES = {
        {"bingo.Ball", "obtain", "recycle"},
        {"bingo.Tile", "obtain", "recycle"},
        {"bingo.Timer", "obtain", "recycle", "speed", 1.0f},
        {"bingo.Slot", "obtain", "recycle", "dropInterval", 1000},
        {"bingo.Panel", "obtain", "release"},           // Counter gives its panel back with release()
        {"bingo.Paint", "obtain", "recycle", "widthScale", 1000},
        {"bingo.PooledState", "obtain", "recycle", "limitA", 30000},
        {"bingo.PooledCounter", "obtain", "recycle", "valueA", -1},
        {"bingo.PooledEntity", "obtain", "recycle", "firstIndex", -1},
        {"bingo.PooledHolder", "obtain", "recycle"},
        {"bingo.PooledListener", "obtain", "recycle"},
        {"bingo.PooledSource", "obtain", "recycle", "widthLimit", 1000},
        {"bingo.PooledRouter", "obtain", "recycle"},
        {"bingo.PooledResources", "obtain", "release"}, // PooledBase's abstract release()
        {"bingo.PooledEntry", "getShared", "release"},  // BingoBall gives its child back with release()
        {"bingo.PooledRecord", "obtain", "recycle", "mode", 1},
        {"bingo.PooledSprite", "obtain", "recycle", "duration", 1000},
        {"bingo.AltShadowSprite", "obtain", "returnToPool"},
        {"bingo.ShadowSprite", "obtain", "returnToPool"},
        {"bingo.DefaultShadowSprite", "obtain", "dispose"}, // PooledState lets go of it with dispose()
        {"bingo.ExtendedView", "getShared", "returnToPool", "width", 0},      // neat.Element's own fields too
        {"bingo.ManagedView", "getShared", "returnToPool", "frames", 1},
        {"bingo.SaveDataHolder", "getShared", "returnToPool"},
        {"bingo.RenderNode", "obtain", "recycle", "layerIndex", -1},
        {"bingo.RenderState", "obtain", "recycle", "frameIndex", -1},
        {"bingo.LayerSet", "obtain", "returnToPool", "anchorX", -1},
        {"bingo.BingoBall", "get", "recycle", "lifetime", 9},
        {"bingo.BingoSlot", "get", "recycle"},
        {"bingo.BingoBoardState", "obtain", "returnToPool"},
        {"app.jobs.ShadowFactory", "obtain", "release"},
        {"bingo.Board", "getInstance", "release", "pointerX", -1},
        {"bingo.BoardData", "obtain", "recycle", "scale", 1.0f},
        {"bingo.BingoScreen", "obtain", "release"},
        {"bingo.BingoScreenData", "obtain", "recycle", "pickCount", 10},
        {"bingo.BingoCard", "obtain", "release", "ballCount", 75},
        {"bingo.BingoTally", "obtain", "recycle"},
        {"bingo.BingoReport", "obtain", "returnToPool"},
        {"bingo.CommandLineWidget", "obtain", "release", "highScale", -1.0f},
        {"bingo.ContourLayout", "getShared", "recycle", "cellSize", 10},
        {"bingo.ScriptRunner", "obtain", "recycle", "visible", true},
        {"bingo.HelpBubbleActor", "obtain", "recycle"},
        {"bingo.Scene", "obtain", "recycle", "volume", 75},
        {"bingo.Shape", "obtain", "release"},
        {"bingo.ShapeState", "obtain", "recycle", "duration", 1000},
        {"bingo.PooledTimer", "obtain", "recycle", "duration", 1000},
        {"bingo.Counter", "obtain", "recycle", "maxCount", 1000},
        {"bingo.BingoPanel", "get", "recycle"},
        {"bingo.BingoGame", "get", "release"},
        {"bingo.BingoRoot", "create", "release"},
        {"neat.system.MouseMoveEvent", "obtain", "recycle"},
        {"neat.system.AppletResourceLoader", "obtain", "recycle"},
        {"app.jobs.JobRunner", "obtain", "recycle"},
        {"bingo.Effect"},
        {"bingo.Layout"},
        {"bingo.Measurable"},
        {"bingo.PageCursor"},
        {"bingo.PooledBase"},
    };

    /**
     * Builds one DynamicTest per row, named by the class, so a failure names its class; the lambda
     * captures a fresh row variable on each pass of the loop.
     */
    @TestFactory
    List<DynamicTest> everyClassLoadsAndEveryPoolGivesBack() {
        List<DynamicTest> tests = new ArrayList<DynamicTest>();
        for (Object[] row : CLASSES) {
            tests.add(DynamicTest.dynamicTest((String) row[0], () -> walk(row)));
        }
        return tests;
    }

    /** A screen given back lets go of every sprite and image slot it holds; none stays on it in the pool. */
    @Test
    void aScreenGivenBackLetsGoOfEverySprite() throws Exception {
        // The screen comes from its pool, so whatever the pool hands out is what recycle must
        // empty.
        BingoScreenData screen = BingoScreenData.obtain();
        List<Field> slots = new ArrayList<Field>();
        for (Field f : BingoScreenData.class.getDeclaredFields()) {
            // Matches names ending in Sprite or Image with optional trailing digits, such as
            // backgroundSprite2, but not spriteCount.
            if (f.getName().matches(".*(Sprite|Image)\\d*")) {
                // The fields are set without setAccessible, so this depends on them being
                // reachable from this package. Each field's declared type needs a no-argument
                // constructor that can be called.
                f.set(screen, f.getType().getDeclaredConstructor().newInstance());
                slots.add(f);
            }
        }
        // After recycle every filled slot must read null, which the loop below checks field by
        // field, naming the field on failure.
        screen.recycle();
        for (Field f : slots) {
            assertNull(f.get(screen), f.getName());
        }
    }

    private static void walk(Object[] row) throws Exception {
        // Passing true for initialisation runs the static initialiser now; for one-element rows
        // that load is the whole check.
        Class<?> type = Class.forName((String) row[0], true, PoolWalkTest.class.getClassLoader());
        if (row.length == 1) {
            return;
        }
        // Only a static method declared on the class itself is accepted; an inherited static take
        // method is not found.
        Method take = staticMethod(type, (String) row[1]);
        // getMethod finds public methods, inherited ones included, which lets a give-back method
        // declared on a superclass serve.
        Method give = type.getMethod((String) row[2]);
        // Rows with more than three entries carry a field name and its default. The field may be
        // declared on any superclass.
        Field field = row.length > 3 ? field(type, (String) row[3]) : null;

        // The take method is static, so the receiver is null; args supplies a value for each
        // parameter it declares.
        Object first = take.invoke(null, args(take));
        assertTrue(type.isInstance(first), row[0] + " took " + first);
        // Checks the default first, then overwrites it with a different value, so the later check
        // proves the reset ran again rather than the old value surviving.
        if (field != null) {
            assertEquals(row[4], field.get(first), row[0] + "." + row[3] + " after take");
            field.set(first, other(row[4]));
        }
        // Mounts before giving back, the order the running game uses.
        mount(first);
        give.invoke(first);

        // A class with a static newShadow is taken from its pool through it on the second take;
        // otherwise the same take method is used again.
        Method again = hasStatic(type, "newShadow") ? staticMethod(type, "newShadow") : take;
        Object second = again.invoke(null, args(again));
        // Identity, not equality: the object given back must be the very one the next take
        // returns.
        assertSame(first, second, row[0] + " did not come back from its pool");
        if (field != null) {
            assertEquals(row[4], field.get(second), row[0] + "." + row[3] + " after taking it again");
        }
        // The second instance is mounted and given back too, so the walk does not leave an
        // instance out of its pool.
        mount(second);
        give.invoke(second);
    }

    /** The running game mounts a component in its engine before it lets go of it. */
    private static void mount(Object o) {
        // Only core.Component instances are mounted. Each one gets its own Service root with a
        // Renderer obtained into it. It also gets a GameModule whose getService reads that root,
        // the same setup the other tests build.
        if (o instanceof core.Component) {
            neat.system.Service root = new neat.system.Service();
            neat.system.graphics.renderer.Renderer.obtain(root, null);
            ((core.Component) o).mount(null, new app.jobs.GameModule() {
                public Object getService(Object token) {
                    return root.getInstance(token);
                }
            });
        }
    }

    /**
     * Does the same search as staticMethod but reports false instead of throwing, and leaves
     * access unchanged.
     */
    private static boolean hasStatic(Class<?> type, String name) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first static method of that name in getDeclaredMethods order, which is
     * unspecified, so with static overloads either may be picked. setAccessible lets private or
     * package-private take methods be called.
     */
    private static Method staticMethod(Class<?> type, String name) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new AssertionError(type.getName() + " has no static " + name);
    }

    /**
     * Walks from the class up through its superclasses until getSuperclass returns null. The first
     * declaration found wins, so a field in a subclass hides one of the same name higher up.
     */
    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new AssertionError(type.getName() + " has no field " + name);
    }

    /** A value other than the default, so a second take shows the reset hook ran again. */
    private static Object other(Object value) {
        // Every default in the table is a Boolean, Float or Integer. A Boolean is negated, for
        // example true gives false.
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        // A Float default such as 1.0f is replaced by 12345f and any other default, such as 1000,
        // by 12345. Field.set unboxes these for primitive fields.
        return value instanceof Float ? (Object) 12345f : (Object) 12345;
    }

    /** Arguments for a take method that takes some: an event, a parent service, a host; null for the rest. */
    private static Object[] args(Method take) {
        // Fills each parameter by its declared type; types not handled below stay null.
        Class<?>[] types = take.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == java.awt.event.MouseEvent.class) {
                // Builds a MOUSE_MOVED event at 5,7 on a throwaway AWT component, a value a take
                // method that copies an event can read.
                args[i] = new java.awt.event.MouseEvent(new java.awt.Component() { },
                        java.awt.event.MouseEvent.MOUSE_MOVED, 0L, 0, 5, 7, 0, false);
            } else if (types[i] == neat.system.Service.class) {
                // A Service parameter gets a new, empty one.
                args[i] = new neat.system.Service();
            } else if (types[i].isInterface()) {
                // An interface parameter gets a proxy. Methods with a primitive, non-void return
                // type answer that type's zero or false, read as element 0 of a new one-element
                // array and boxed by Array.get. All other methods, void ones included, answer
                // null.
                args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[] {types[i]},
                        (proxy, m, a) -> m.getReturnType().isPrimitive() && m.getReturnType() != void.class
                                ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.getReturnType(), 1), 0)
                                : null);
            }
        }
        // The array has one entry per parameter, so invoke gets the count it expects even for a
        // take method with none.
        return args;
    }
}
