package backend;

/**
 * Questions and answers (kzwenzheng: wenti, yijiejue, weijiejue, qiangda, ask, asknswer, addmsg, answerreply, addfriends, friendinformation), patient appointments and invitations.
 */
final class Inquiry {

    private Inquiry() {
    }

    /** Registers this area's handlers with {@link Server#on}. */
    static void register() {
    }
}
