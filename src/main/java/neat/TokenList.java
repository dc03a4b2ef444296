package neat;

import java.util.ArrayList;

/** The words of a script still to be run, first to last. */
public class TokenList {
    private final ArrayList<Token> tokens = new ArrayList<Token>();

    public static TokenList obtain() {
        return new TokenList();
    }

    public void add(Token t) {
        tokens.add(t);
    }

    public Token get(int index) {
        return tokens.get(index);
    }

    public Token removeFirst() {
        return tokens.remove(0);
    }

    public int size() {
        return tokens.size();
    }

    /** Keeps the first n tokens. */
    public void truncate(int n) {
        while (tokens.size() > n) {
            tokens.remove(tokens.size() - 1);
        }
    }

    /** The tokens joined by single spaces. */
    public Token join() {
        StringBuilder b = new StringBuilder();
        for (Token t : tokens) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(t);
        }
        return Token.of(b.toString());
    }

    public void recycle() {
        tokens.clear();
    }
}
