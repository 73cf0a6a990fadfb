package backend;

/**
 * Medical records and their courses (kzBingli: createBl, updateBl, removeBl, browsebingli, diagnosis, bcdata, updateBc, removeCourse, removebcimg). The records list of the main screen is in Main.
 */
final class Records {

    private Records() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
    }
}
