package app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import neat.Text;
import neat.Token;
import neat.TokenList;
import neat.TokenMap;

/**
 * An actor that runs a script, one command at a time. A script is a list of commands, one a
 * line (or separated by ';'); a command is words separated by spaces (a quoted part of a word
 * may hold spaces): the command's name, then either an argument and more words
 * ({@code show on Pick a card}), or named parameters ({@code help bubble="Pick a card" x=10}).
 * The actor keeps the commands still to run; each processNext() takes the next one off and
 * hands it to handleCommand() or handleParamCommand(), which a subclass overrides. A command
 * the handler cannot take yet (it returns false) stays first in the queue.
 */
public class ScriptActor implements neat.system.Poolable {
    /** A word: a run of characters other than spaces, where a quoted part may hold spaces. */
    private static final Pattern WORD = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+");

    /** The commands still to run, one line each, first to last. */
    private TokenList commands = TokenList.obtain();

    /** Queues the commands of a script after those still to run. */
    public void run(Text script) {
        String[] lines = script.toString().split("[;\n]");
        for (String line : lines) {
            if (line.trim().length() > 0) {
                commands.add(Token.of(line.trim()));
            }
        }
    }

    /**
     * Runs the next command: its words after the name go into words (the argument taken off
     * the front) or, if they are name=value pairs, into a parameter map. False if none is left.
     */
    protected boolean processNext(TokenList words) {
        if (commands.size() == 0) {
            return false;
        }
        Token line = commands.get(0);
        words.truncate(0);
        Matcher word = WORD.matcher(line.toString());
        while (word.find()) {
            words.add(Token.of(word.group().replace("\"", "")));
        }
        Token command = words.removeFirst();
        boolean done;
        if (words.size() > 0 && words.get(0).indexOf('=') > 0) {
            TokenMap params = TokenMap.obtain();
            while (words.size() > 0 && words.get(0).indexOf('=') > 0) {
                Token pair = words.removeFirst();
                int at = pair.indexOf('=');
                params.put(Token.of(pair.toString().substring(0, at)), Token.of(pair.toString().substring(at + 1)));
            }
            done = handleParamCommand(command, params, words);
        } else {
            Token argument = words.size() > 0 ? words.removeFirst() : null;
            done = handleCommand(command, argument, words);
        }
        if (done && commands.size() > 0 && commands.get(0) == line) {
            commands.removeFirst();
        }
        return true;
    }

    /**
     * Runs a command with its argument (null if none); the rest of its words are in queue.
     * One without an argument may be a parameter command written without parameters; any
     * other command no actor knows is skipped.
     */
    protected boolean handleCommand(Token command, Token argument, TokenList queue) {
        if (argument == null) {
            return handleParamCommand(command, TokenMap.obtain(), queue);
        }
        return true;
    }

    /** Runs a command with named parameters. A command no actor knows is skipped. */
    protected boolean handleParamCommand(Token command, TokenMap params, TokenList queue) {
        return true;
    }

    /** Drops the commands still to run. */
    public void stop() {
        commands.truncate(0);
    }

    /** Cancels the command in progress; the script goes on. The base runs none that lasts. */
    protected void cancel() {
    }

    /** Runs a script, stops, or cancels, as the event says. */
    public void handleEvent(ActorEvent event) {
        if (event.type == ActorEvent.RUN) {
            run(event.script);
        } else if (event.type == ActorEvent.STOP) {
            stop();
        } else if (event.type == ActorEvent.CANCEL) {
            cancel();
        }
    }

    /** Taken from its pool: no commands. */
    public void onObtain() {
        commands.truncate(0);
    }

    /** Given back to its pool: no commands. */
    public void onRecycle() {
        commands.truncate(0);
    }
}
