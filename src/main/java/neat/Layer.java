package neat;

/** A named layer of the game's data: its content and its child layers. */
public class Layer extends Node {
    public Text name = null;
    public Node content = null;
    public ObjectList children = null;
    /** The layer's art, for a sprite made of it. */
    public Element image = null;

    /** The child layer of that name, or null. */
    public Object find(Text childName) {
        for (int i = 0; i < size(); i++) {
            Layer child = (Layer) children.get(i);
            if (child.name != null && child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** The child layer at that index, or null. */
    public Object find(int index) {
        return index >= 0 && index < size() ? children.get(index) : null;
    }

    public int size() {
        return children == null ? 0 : children.size();
    }

    public Node getContent() {
        return content;
    }
}
