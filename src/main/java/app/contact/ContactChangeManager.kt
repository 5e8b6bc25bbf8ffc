/*
 * Records the latest change operation for each contact uid in a map that exists only between reset
 * and release. While the map is null, before reset or after release, add and remove calls do
 * nothing.
 */
package app.contact

import app.log.IkLog

object ContactChangeManager {
    /**
     * These operation codes are stored as map values by addContactChangedInfo.
     */
    const val OP_ADD = 1

    const val OP_REMOVE = 2

    const val OP_CLEAR = 3
    var changedContacts: HashMap<Long, Int>? = null

    // Starts tracking contact changes, or clears the ones tracked so far
    fun reset() {
        if (changedContacts != null) changedContacts!!.clear() else changedContacts = HashMap<Long, Int>()
    }

    fun release() {
        if (changedContacts != null) changedContacts!!.clear()
        changedContacts = null
    }

    fun addContactChangedInfo(uid: Long, operation: Int) {
        IkLog.logError("ContactChangeManager", "addContactChangedInfo---uid:$uid---operation:$operation")
        // A later call for the same uid overwrites the operation stored earlier.
        changedContacts?.put(uid, operation)
    }

    fun removeContactChangedInfo(uid: Long) {
        IkLog.logError("ContactChangeManager", "removeContactChangedInfo---uid:$uid")
        changedContacts?.remove(uid)
    }
}
