package backend;

/**
 * The profile tab's screens: profile edit and pictures, settings, collections, feedback, version check, messages.
 */
final class Mine {

    private Mine() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
    }
}
