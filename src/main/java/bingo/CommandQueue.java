package bingo;

/** The queue of commands a LayerSet holds; recycle() empties it. */
public class CommandQueue extends neat.TaskQueue {
}
