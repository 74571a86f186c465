package codec;

import holder.Rules;

/**
 * Writes a request to the solver server: the rules, the positions (each one move after the one
 * before, as decimal peg bits) and whether the whole winning line is wanted. The result follows
 * the server address of the string resource solver_url.
 */
public final class MoveSerializer {

    private MoveSerializer() {
    }

    public static String serialize(Rules rules, long[] positions, boolean full) {
        StringBuilder query = new StringBuilder("solve?rules=").append(rules.name()).append("&positions=");
        for (int i = 0; i < positions.length; i++) {
            query.append(i == 0 ? "" : ",").append(positions[i]);
        }
        return query.append("&full=").append(full).toString();
    }
}
