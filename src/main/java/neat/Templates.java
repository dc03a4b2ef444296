package neat;

public class Templates {
    /** The template named by a page's source. */
    public static Template create(Text source, ObjectList world) {
        return Template.of(source.toString());
    }
}
