package neat;

public class i_placeholder_guard {
}
