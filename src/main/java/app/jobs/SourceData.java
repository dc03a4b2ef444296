package app.jobs;

/** The source data a render record refers to (bingo.RenderNode.sourceData). */
public class SourceData {
}
