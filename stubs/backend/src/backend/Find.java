package backend;

/**
 * The find tab's screens (kzfound: medical circle, cases, papers, comments, likes, collections, college, peers; kzuser: notifications; kzwap pages of cases and papers).
 */
final class Find {

    private Find() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
    }
}
