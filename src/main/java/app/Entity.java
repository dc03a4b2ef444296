package app;

/** Something a component can be attached to as its data (see core.Component.attach). */
public interface Entity {
}
