package neat.system;

import java.lang.reflect.Method;
import java.util.ArrayDeque;

/**
 * Hands out and takes back instances of one class. A new instance is made with the
 * class's no-argument constructor. An instance taken is set up by its class's own reset
 * hook, one given back is torn down by its own teardown hook: the pooled families name
 * these differently, so the pool looks them up once, the most derived declaration first.
 */
public class ObjectPool {
    private static final String[] TAKE_HOOKS = {"onObtain", "resetBase", "reset"};
    private static final String[] GIVE_HOOKS = {"onRecycle", "releaseHandles", "clearState", "cleanup", "clearReferences", "dispose", "clear"};

    /** The pool of each pooled class, by the class it was built on. */
    private static final java.util.Map<Class, ObjectPool> POOLS = new java.util.concurrent.ConcurrentHashMap<Class, ObjectPool>();

    private final Class type;
    private final ArrayDeque<Object> free = new ArrayDeque<Object>();
    private final Method takeHook;
    private final Method giveHook;

    public ObjectPool(Class type) {
        this.type = type;
        this.takeHook = findHook(type, TAKE_HOOKS);
        this.giveHook = findHook(type, GIVE_HOOKS);
        POOLS.put(type, this);
    }

    /** Gives an object back to the pool of its class, if its class has one. */
    public static void giveBack(Object o) {
        ObjectPool pool = POOLS.get(o.getClass());
        if (pool != null) {
            pool.release(o);
        }
    }

    private static Method findHook(Class type, String[] names) {
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (String name : names) {
                try {
                    Method m = c.getDeclaredMethod(name);
                    m.setAccessible(true);
                    return m;
                } catch (NoSuchMethodException e) {
                    // not declared at this level
                }
            }
        }
        return null;
    }

    private static void call(Method hook, Object target) {
        if (hook == null) {
            return;
        }
        try {
            hook.invoke(target);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object obtain() {
        Object o;
        synchronized (free) {
            o = free.poll();
        }
        if (o == null) {
            try {
                java.lang.reflect.Constructor<?> make = type.getDeclaredConstructor();
                make.setAccessible(true);
                o = make.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot make a " + type.getName(), e);
            }
        }
        call(takeHook, o);
        return o;
    }

    public Object take() {
        return obtain();
    }

    public Object acquire() {
        return obtain();
    }

    public Object get() {
        return obtain();
    }

    public void release(Object o) {
        call(giveHook, o);
        synchronized (free) {
            free.push(o);
        }
    }

    public void give(Object o) {
        release(o);
    }

    public void free(Object o) {
        release(o);
    }

    public void recycle(Object o) {
        release(o);
    }

    public void put(Object o) {
        release(o);
    }
}
