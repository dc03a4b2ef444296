package neat;

/** A text that names a resource: a file under the code base, a host, a URL. */
public class ResourceKey extends Text {
    protected ResourceKey(String chars) {
        super(chars);
    }

    public static ResourceKey of(String s) {
        return new ResourceKey(s);
    }

    protected Text make(String s) {
        return new ResourceKey(s);
    }

    public ResourceKey copy() {
        return (ResourceKey) super.copy();
    }

    public ResourceKey substring(int begin) {
        return (ResourceKey) super.substring(begin);
    }
}
