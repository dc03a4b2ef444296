package app.jobs;

/** The behaviour that a panel's data names through Panel.getView(). */
public interface View {
}
