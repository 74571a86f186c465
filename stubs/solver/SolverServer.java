// Stand-in for the game's solver server (no registry serves it); see the class comment.
package solver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's solver server, which no registry serves: the app asks it which next
 * positions of a peg solitaire board still lead to a win. It solves for real, by depth-first
 * search with a memory of solved positions, on its own copy of the boards (bit i is hole i,
 * holes counted row by row): TRIANGULAR, the 15-hole triangle won with one peg on hole 0, and
 * STANDARD, the 33-hole cross won with one peg on its centre, hole 16.
 *
 * <p>Start: {@code java stubs/solver/SolverServer.java <port>} (listens on 127.0.0.1).
 * Request: {@code GET /solve?rules=NAME&positions=P0,P1,...&full=BOOLEAN}, positions in decimal,
 * each one move after the one before. Answers, as text:
 * <ul>
 * <li>not full: the next positions after the last one that can still reach the goal, sorted,
 * separated by commas;</li>
 * <li>full: one line {@code id pegs option,option,...} for each step of the given positions
 * after the first and then for each step of a winning line from the last one; options are the
 * winning positions after the step before, sorted; id is the number of moves from the board's
 * start;</li>
 * <li>404 "no solution" when the last position cannot reach the goal; 400 for a bad request.</li>
 * </ul>
 */
public final class SolverServer {

    /** A board: its moves as (from, over, to) bit triples, start and goal, and what it solved. */
    static final class Board {
        final List<long[]> moves = new ArrayList<>();
        final long all;
        final long goal;
        final int startPegs;
        final List<long[][]> symmetries = new ArrayList<>();
        /** The solved positions, open addressing: key * 2 + 1 if it wins, key * 2 if lost. */
        long[] solved = new long[1 << 16];
        int stored;

        Board(int size, boolean triangle, int goalHole) {
            int[][] hole = new int[size][size];
            int count = 0;
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    boolean in = triangle ? c <= r : (r >= 2 && r <= 4) || (c >= 2 && c <= 4);
                    hole[r][c] = in ? count++ : -1;
                }
            }
            int[][] dirs = triangle ? new int[][]{{0, 1}, {1, 0}, {1, 1}} : new int[][]{{0, 1}, {1, 0}};
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    for (int[] d : dirs) {
                        for (int s = -1; s <= 1; s += 2) {
                            int r2 = r + 2 * s * d[0];
                            int c2 = c + 2 * s * d[1];
                            if (hole[r][c] >= 0 && r2 >= 0 && r2 < size && c2 >= 0 && c2 < size
                                    && hole[r2][c2] >= 0) {
                                moves.add(new long[]{1L << hole[r][c],
                                        1L << hole[r + s * d[0]][c + s * d[1]], 1L << hole[r2][c2]});
                            }
                        }
                    }
                }
            }
            // The board's symmetries that keep the goal hole: the triangle's mirror, the cross's
            // eight turns and mirrors. A position is remembered once for all its images, each
            // image put together from tables of the images of each byte of the position.
            for (int t = 0; t < (triangle ? 2 : 8); t++) {
                long[][] table = new long[5][256];
                for (int r = 0; r < size; r++) {
                    for (int c = 0; c < size; c++) {
                        int a = (t & 1) != 0 && !triangle ? c : r;
                        int b = triangle ? (t == 1 ? r - c : c) : (t & 1) != 0 ? r : c;
                        int h = hole[r][c];
                        for (int v = 0; h >= 0 && v < 256; v++) {
                            if ((v >> (h & 7) & 1) != 0) {
                                table[h >> 3][v] |= 1L << hole[(t & 2) != 0 ? size - 1 - a : a][(t & 4) != 0 ? size - 1 - b : b];
                            }
                        }
                    }
                }
                symmetries.add(table);
            }
            all = (1L << count) - 1;
            goal = 1L << goalHole;
            startPegs = count - 1;
        }

        /** The positions one move after these pegs. */
        List<Long> next(long pegs) {
            List<Long> next = new ArrayList<>();
            for (long[] m : moves) {
                if ((pegs & m[0]) != 0 && (pegs & m[1]) != 0 && (pegs & m[2]) == 0) {
                    next.add(pegs ^ m[0] ^ m[1] ^ m[2]);
                }
            }
            return next;
        }

        int slot(long key) {
            int i = (int) (key * 0x9E3779B97F4A7C15L >>> 40) & (solved.length - 1);
            while (solved[i] != 0 && solved[i] >>> 1 != key) {
                i = (i + 1) & (solved.length - 1);
            }
            return i;
        }

        /** Whether the goal can be reached from these pegs. */
        boolean wins(long pegs) {
            if (pegs == goal) {
                return true;
            }
            long key = Long.MAX_VALUE;
            for (long[][] table : symmetries) {
                long image = 0;
                for (int i = 0; i < 5; i++) {
                    image |= table[i][(int) (pegs >> 8 * i & 255)];
                }
                key = Math.min(key, image);
            }
            long entry = solved[slot(key)];
            boolean known = (entry & 1) != 0;
            if (entry == 0) {
                for (int i = 0; i < moves.size() && !known; i++) {
                    long[] m = moves.get(i);
                    known = (pegs & m[0]) != 0 && (pegs & m[1]) != 0 && (pegs & m[2]) == 0
                            && wins(pegs ^ m[0] ^ m[1] ^ m[2]);
                }
                if (2 * ++stored > solved.length) {
                    long[] old = solved;
                    solved = new long[2 * old.length];
                    for (long v : old) {
                        if (v != 0) {
                            solved[slot(v >>> 1)] = v;
                        }
                    }
                }
                solved[slot(key)] = key << 1 | (known ? 1 : 0);
            }
            return known;
        }

        /** The next positions that still win, sorted. */
        long[] winning(long pegs) {
            return next(pegs).stream().filter(this::wins).mapToLong(Long::longValue).sorted().toArray();
        }

        void line(StringBuilder out, long pegs, long[] options) {
            out.append(startPegs - Long.bitCount(pegs)).append(' ').append(pegs).append(' ');
            for (int i = 0; i < options.length; i++) {
                out.append(i == 0 ? "" : ",").append(options[i]);
            }
            out.append('\n');
        }

        /** The answer to a request, or null when the last position cannot reach the goal. */
        synchronized String answer(long[] positions, boolean full) {
            long last = positions[positions.length - 1];
            if (!wins(last)) {
                return null;
            }
            StringBuilder out = new StringBuilder();
            if (!full) {
                for (long n : winning(last)) {
                    out.append(out.length() == 0 ? "" : ",").append(n);
                }
                return out.toString();
            }
            for (int i = 1; i < positions.length; i++) {
                line(out, positions[i], winning(positions[i - 1]));
            }
            for (long pegs = last; pegs != goal; ) {
                long[] options = winning(pegs);
                pegs = options[0];
                line(out, pegs, options);
            }
            return out.toString();
        }
    }

    static final Map<String, Board> BOARDS = Map.of(
            "TRIANGULAR", new Board(5, true, 0),
            "STANDARD", new Board(7, false, 16));

    /** Starts the server on 127.0.0.1 at this port. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SolverServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            Board board = BOARDS.get(params.get("rules"));
            String[] parts = params.getOrDefault("positions", "").split(",");
            long[] positions = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                positions[i] = Long.parseLong(parts[i]);
                if (board != null && (positions[i] & ~board.all) != 0) {
                    board = null;
                }
            }
            if (board == null) {
                throw new IllegalArgumentException("unknown rules or a hole off the board");
            }
            body = board.answer(positions, Boolean.parseBoolean(params.get("full")));
            if (body == null) {
                status = 404;
                body = "no solution";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "bad request: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Solver stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
