/*
 * Parses data texts with one Reader per text, whose single position only moves forward and whose
 * own errors report the line reached. value looks at the next character and hands off to string,
 * list, object or number, and object reads each field's value at that field's declared type, so
 * declared types steer how nested values are made. A top-level value is read untyped, so an
 * unnamed object there becomes a core.Entity, and its parts go through addPart, which pairs each
 * data object with the behaviour it names.
 */
package neat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import neat.system.AppletResourceLoader;

/**
 * Makes the objects a data file of the game describes. The format:
 * <pre>
 *   value  := object | list | "text" | number | true | false | null | Class "text"
 *   object := [Class] { field: value ... }      (commas are optional, # starts a comment)
 *   list   := [ value ... ]
 * </pre>
 * An object of a named class is made through the class's static newShadow() (its pool) when
 * it has one, else with its no-argument constructor; without a name, the declared type of the
 * field is made. Its public fields are set from the values, converted to the field's type.
 * {@code Class "text"} makes a text of that kind (Class.of). A Table field takes an object
 * whose fields become its entries (texts, numbers and flags become neat.Value texts).
 * <p>
 * Built into entities, each data object that names its behaviour (getScreen, getView,
 * getLayout, createEffect, getTracker, getSource, createContext) has it made and bound to it,
 * and both become parts of the entity.
 */
public class EntityBuilder {
    /** The behaviour factories of the data classes, and the binder each behaviour takes the data with. */
    private static final String[][] BEHAVIOURS = {
        {"getScreen", "attachScreen"},
        {"getView", "setContent"},
        {"getLayout", "setContent"},
        {"createEffect", "attach"},
        {"getTracker", "bind"},
        {"getSource", null},
        {"createContext", null},
    };

    /**
     * Held from setWorld until release clears it.
     */
    private ObjectList world;

    /**
     * Each call makes a new builder.
     */
    public static EntityBuilder obtain() {
        return new EntityBuilder();
    }

    public void setWorld(ObjectList world) {
        this.world = world;
    }

    public void release() {
        world = null;
    }

    /** The entities a template describes: a list of entities, or one. */
    public PooledList build(AppletResourceLoader loader, ObjectList world, Template template) {
        Object made = read(loader, template);
        if (made == null) {
            return null;
        }
        PooledList entities = PooledList.obtain();
        // A top-level list is copied item by item into the PooledList; any other value becomes a
        // one-item list.
        if (made instanceof ObjectList) {
            ObjectList list = (ObjectList) made;
            for (int i = 0; i < list.size(); i++) {
                entities.add(list.get(i));
            }
        } else {
            entities.add(made);
        }
        return entities;
    }

    /** Reads a data file through the loader and makes what it describes; null if it is missing. */
    public static Object read(AppletResourceLoader loader, ResourceKey name) {
        // A name with only binary content passes this test but still gives null below, since only
        // text is parsed.
        if (loader.readText(name) == null && loader.fetchBinary(name) == null) {
            return null;
        }
        ResourceKey text = loader.readText(name);
        return text == null ? null : make(text.toString());
    }

    /** Makes what a data text describes. */
    public static Object make(String text) {
        Reader reader = new Reader(text);
        Object value = reader.value(Object.class);
        // Rejects anything but blanks, commas or comments after the one value, such as a second
        // top-level object.
        reader.end();
        return value;
    }

    /** Makes the behaviour a data object names, binds the data to it, and adds both to the entity. */
    static void addPart(core.Entity entity, Object data) {
        // The data goes in before its behaviour, so getPart returns the data first when both are
        // of the asked class.
        entity.addPart(data);
        // Factories are tried in table order and only the first that is public, takes no
        // arguments, returns a value and gives non-null is used: data with both getView and
        // getTracker gets only a view.
        for (String[] b : BEHAVIOURS) {
            Method factory = publicMethod(data.getClass(), b[0]);
            if (factory == null || factory.getParameterCount() != 0 || factory.getReturnType() == void.class) {
                continue;
            }
            Object behaviour = call(factory, data);
            if (behaviour == null) {
                continue;
            }
            // getSource and createContext have no binder, so their result is added without being
            // handed the data.
            if (b[1] != null) {
                bind(behaviour, b[1], data);
            }
            entity.addPart(behaviour);
            return;
        }
    }

    private static Method publicMethod(Class<?> type, String name) {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void bind(Object behaviour, String binder, Object data) {
        // Walks up from the behaviour's own class through its superclasses, over declared methods
        // of any access, so protected binders such as Component.setContent are found and a
        // subclass's method is met before one it overrides.
        for (Class<?> c = behaviour.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(binder) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(data)) {
                    call(m, behaviour, data);
                    return;
                }
            }
        }
        // Once a factory has given a behaviour with a binder, having no matching method is an
        // error, not a skip.
        throw new RuntimeException(behaviour + " cannot take " + data);
    }

    private static Object call(Method m, Object target, Object... args) {
        try {
            // Lets the non-public binders and newShadow methods found by bind and newInstance be
            // called.
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Runtime exceptions from the invoked method pass through unchanged; anything else it
            // throws is wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads the data format, making objects as it goes. */
    static class Reader {
        private final String text;
        private int pos;

        Reader(String text) {
            this.text = text;
        }

        private RuntimeException error(String what) {
            int line = 1;
            for (int i = 0; i < pos && i < text.length(); i++) {
                if (text.charAt(i) == '\n') {
                    line++;
                }
            }
            return new IllegalArgumentException(what + " at line " + line);
        }

        private void skip() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                // A comment runs to the end of its line; the newline is then skipped as
                // whitespace.
                if (c == '#') {
                    while (pos < text.length() && text.charAt(pos) != '\n') {
                        pos++;
                    }
                } else if (Character.isWhitespace(c) || c == ',') {
                    pos++;
                } else {
                    return;
                }
            }
        }

        private char peek() {
            skip();
            // 0 means the end of text, which list, object and end test for.
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        void end() {
            if (peek() != 0) {
                throw error("unexpected '" + peek() + "'");
            }
        }

        private String word() {
            skip();
            int start = pos;
            while (pos < text.length()) {
                char c = text.charAt(pos);
                // Besides letters and digits, '.', '_', '-' and '$' are taken, so one word covers
                // neat.Element, a nested class name with $, or a number such as -3 or 1.5.
                if (!Character.isLetterOrDigit(c) && c != '.' && c != '_' && c != '-' && c != '$') {
                    break;
                }
                pos++;
            }
            // Nothing readable here, such as a '}' where a value was due, or the end of text.
            if (start == pos) {
                throw error("expected a name");
            }
            return text.substring(start, pos);
        }

        private String string() {
            skip();
            // Steps over the opening quote, which the caller has already seen through peek.
            pos++;
            StringBuilder b = new StringBuilder();
            while (pos < text.length() && text.charAt(pos) != '"') {
                char c = text.charAt(pos++);
                // A backslash takes the next character as it is, except n, which becomes a
                // newline: a backslash before a quote gives a quote, before t gives t.
                if (c == '\\' && pos < text.length()) {
                    c = text.charAt(pos++);
                    c = c == 'n' ? '\n' : c;
                }
                b.append(c);
            }
            if (pos >= text.length()) {
                throw error("unterminated text");
            }
            pos++;
            return b.toString();
        }

        /** A value of the declared type. */
        Object value(Class<?> type) {
            char c = peek();
            if (c == '"') {
                return convert(string(), type);
            }
            if (c == '[') {
                return list(type);
            }
            if (c == '{') {
                return object(type);
            }
            String w = word();
            if (w.equals("true") || w.equals("false")) {
                return Boolean.valueOf(w);
            }
            if (w.equals("null")) {
                return null;
            }
            // A word starting with a digit or '-' is a number; any other word but true, false or
            // null is a class name.
            if (Character.isDigit(w.charAt(0)) || w.charAt(0) == '-') {
                return number(w, type);
            }
            Class<?> named = classNamed(w);
            // A class name followed by a quoted text makes a text of that class; otherwise an
            // object body must follow.
            if (peek() == '"') {
                return convert(string(), named);
            }
            return object(named);
        }

        private Class<?> classNamed(String name) {
            try {
                // Needs the full name with its package, and $ for a nested class.
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw error("no class " + name);
            }
        }

        private Object number(String w, Class<?> type) {
            try {
                // "1.5" gives Float 1.5, "3" for a float field gives Float 3.0, and "3" elsewhere
                // gives Integer 3; 3000000000 overflows Integer and is reported as a bad number.
                if (type == float.class || type == Float.class || type == double.class || w.indexOf('.') >= 0) {
                    return Float.valueOf(w);
                }
                return Integer.valueOf(w);
            } catch (NumberFormatException e) {
                throw error("bad number " + w);
            }
        }

        /** A text of the type's kind, made by its static of() (fromString() for values). */
        private Object convert(String s, Class<?> type) {
            if (type == String.class) {
                return s;
            }
            // Places read untyped, such as list items and top-level values, get a Text rather than
            // a raw String.
            if (type == Object.class || type == Text.class) {
                return Text.of(s);
            }
            for (String factory : new String[] {"of", "fromString"}) {
                try {
                    Method m = type.getMethod(factory, String.class);
                    // The return type must be the target type or a subtype, so an of() inherited
                    // from a superclass that returns only that superclass is passed over for
                    // fromString.
                    if (Modifier.isStatic(m.getModifiers()) && type.isAssignableFrom(m.getReturnType())) {
                        return m.invoke(null, s);
                    }
                } catch (NoSuchMethodException e) {
                    // try the next
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
            throw error("cannot make a " + type.getName() + " of \"" + s + "\"");
        }

        private Object list(Class<?> type) {
            pos++;
            ObjectList items = ObjectList.obtain();
            // Items are read untyped, so unnamed objects in a list become core.Entity objects and
            // quoted items become Text.
            while (peek() != ']') {
                if (peek() == 0) {
                    throw error("unterminated list");
                }
                items.add(value(Object.class));
            }
            pos++;
            // PooledList and TextArray targets get copies of the items; any other target,
            // ObjectList fields included, gets the ObjectList itself.
            if (type == PooledList.class) {
                PooledList list = PooledList.obtain();
                for (int i = 0; i < items.size(); i++) {
                    list.add(items.get(i));
                }
                return list;
            }
            if (type == TextArray.class) {
                TextArray array = new TextArray();
                for (int i = 0; i < items.size(); i++) {
                    // Every item must be a Text, or the cast fails.
                    array.texts.add((Text) items.get(i));
                }
                return array;
            }
            return items;
        }

        private Object object(Class<?> type) {
            if (peek() != '{') {
                throw error("expected {");
            }
            pos++;
            // A Table or any subclass takes free keys, which are bare words rather than quoted
            // texts.
            if (Table.class.isAssignableFrom(type)) {
                Table table = (Table) newInstance(type);
                while (peek() != '}') {
                    String key = word();
                    expectColon();
                    // Read as Value, so a quoted entry is made by Value's own factory, while
                    // numbers and flags are turned into Value texts below: 5 becomes
                    // Value.fromString("5").
                    Object v = value(Value.class);
                    if (v instanceof Number || v instanceof Boolean) {
                        v = Value.fromString(String.valueOf(v));
                    }
                    table.put(Text.of(key), v);
                }
                pos++;
                return table;
            }
            Object made = newInstance(type == Object.class ? core.Entity.class : type);
            while (peek() != '}') {
                if (peek() == 0) {
                    throw error("unterminated object");
                }
                String name = word();
                expectColon();
                // parts is not a field: each listed item goes through addPart, which also adds the
                // behaviour the item names.
                if (made instanceof core.Entity && name.equals("parts")) {
                    ObjectList parts = (ObjectList) value(ObjectList.class);
                    for (int i = 0; i < parts.size(); i++) {
                        addPart((core.Entity) made, parts.get(i));
                    }
                    continue;
                }
                // Only public fields, inherited ones included, can be set; an unknown name stops
                // the read.
                Field f = field(made.getClass(), name);
                set(made, f, value(f.getType()));
            }
            pos++;
            return made;
        }

        private void expectColon() {
            if (peek() != ':') {
                throw error("expected :");
            }
            pos++;
        }

        private Field field(Class<?> type, String name) {
            try {
                return type.getField(name);
            } catch (NoSuchFieldException e) {
                throw error(type.getName() + " has no field " + name);
            }
        }

        private void set(Object target, Field f, Object v) {
            Class<?> t = f.getType();
            try {
                // Numbers take the field's primitive kind, narrowing where needed: 2.7 for an int
                // field is read as Float 2.7 and set as 2.
                if (v instanceof Number && (t == int.class || t == Integer.class)) {
                    f.setInt(target, ((Number) v).intValue());
                } else if (v instanceof Number && (t == float.class || t == Float.class)) {
                    f.setFloat(target, ((Number) v).floatValue());
                } else if (v instanceof Number && t == long.class) {
                    f.setLong(target, ((Number) v).longValue());
                } else if (v instanceof Number && t == double.class) {
                    f.setDouble(target, ((Number) v).doubleValue());
                } else if (v != null && !t.isPrimitive() && !t.isInstance(v)) {
                    throw error("field " + f.getName() + " cannot take " + v.getClass().getName());
                } else {
                    f.set(target, v);
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw error("field " + f.getName() + ": " + e.getMessage());
            }
        }

        /** An instance of the class, from its pool (static newShadow) when it has one. */
        private Object newInstance(Class<?> type) {
            try {
                // Only a newShadow declared on the class itself counts, not one inherited from a
                // superclass, and only if it is static.
                Method shadow = type.getDeclaredMethod("newShadow");
                if (Modifier.isStatic(shadow.getModifiers())) {
                    return call(shadow, null);
                }
            } catch (NoSuchMethodException e) {
                // not pooled
            }
            try {
                // The constructor may be of any access; a class without one, an abstract class, an
                // interface or a constructor that throws ends in the error below.
                java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw error("cannot make a " + type.getName());
            }
        }
    }
}
