/*
 * Keeps a mutable invite code and uid and renders them as an ampersand-prefixed query fragment.
 */
package app.media

object InviteParams {
    var inviteUid: String = ""
    var inviteCode: String = ""

    fun buildInviteParams(): String {
        return "&invite_code=" + inviteCode + "&invite_uid=" + inviteUid
    }
}
