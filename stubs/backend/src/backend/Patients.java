package backend;

/** The doctor's appointments, favourites and my messages. */
final class Patients {

    private Patients() {
    }

    static void register() {
    }
}
