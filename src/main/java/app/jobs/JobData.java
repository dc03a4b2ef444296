package app.jobs;

/** The data a job runs over. */
public class JobData extends neat.Node {
}
