package neat;

import java.util.ArrayList;

/** A list of texts, such as a set of patterns read from the game's data. */
public class TextArray extends Resource {
    public final ArrayList<Text> texts = new ArrayList<Text>();

    public Text get(int index) {
        return texts.get(index);
    }

    public int size() {
        return texts.size();
    }
}
