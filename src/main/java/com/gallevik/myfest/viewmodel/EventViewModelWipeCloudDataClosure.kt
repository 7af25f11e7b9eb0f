/*
 * Removes each listener in the view model's active map, empties the map, then shows a long toast
 * saying the account was reset.
 */
package com.gallevik.myfest.viewmodel

import android.app.Application
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

internal class EventViewModelWipeCloudDataClosure(
    private val viewModel: EventViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.activeListeners.values.forEach { it.remove() }
        // Clearing after removal leaves no removed handles in the map.
        viewModel.activeListeners.clear()

        Toast.makeText(
            viewModel.getApplication<Application>(),
            "Sistema reiniciado a cero para tu cuenta",
            Toast.LENGTH_LONG
        ).show()
    }
}
