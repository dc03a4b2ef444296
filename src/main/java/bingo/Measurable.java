/*
 * Declares access to a text value together with an integer width and height.
 */
package bingo;

public interface Measurable {
	public neat.Text getText();
	public int getWidth();
	public int getHeight();
}
