package backend;

/** Patients' questions and the doctor's answers (issue: patients' questions). */
final class Questions {

    private Questions() {
    }

    static void register() {
    }
}
