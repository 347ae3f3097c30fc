/*
 * Precompiles regexes for a literal dot, colon and slash, plus a hyphen separator string.
 */
package app.replay;

import kotlin.text.Regex;

public abstract class Separators {

    /**
     * The dot is escaped because an unescaped dot matches any character.
     */
    public static final Regex dotPattern = new Regex("\\.");
    public static final Regex colonPattern = new Regex(":");
    public static final Regex slashPattern = new Regex("\\/");

    public static final String separator = "-";
}
