/*
 * Exposes a count as read-only LiveData for lifecycle-aware observers.
 */
package app.navigation

import androidx.lifecycle.LiveData

interface CountLiveSource {
    val countLiveData: LiveData<Int>
}
