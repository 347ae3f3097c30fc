package app.replay;

import kotlin.Pair;

public abstract class DefaultRules {

    /**
     * Pair with a null first element, built once when the class loads.
     */
    public static final Pair defaultRule = new Pair(null, Ma.o_2.k());
}
