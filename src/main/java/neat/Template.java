package neat;

/** The name of a template resource: a data file that describes entities. */
public class Template extends ResourceKey {
    protected Template(String chars) {
        super(chars);
    }

    public static Template of(String s) {
        return new Template(s);
    }

    protected Text make(String s) {
        return new Template(s);
    }
}
