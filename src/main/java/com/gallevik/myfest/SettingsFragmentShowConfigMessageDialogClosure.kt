/*
 * Fills the message dialog from the spinner's chosen event, records that event in a shared
 * reference, and syncs the fragment's media URI and status label.
 */
package com.gallevik.myfest

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.gallevik.myfest.models.Event
import java.util.concurrent.atomic.AtomicReference

class SettingsFragmentShowConfigMessageDialogClosure internal constructor(
    private val selectedEvent: AtomicReference<Event?>,
    private val eventList: List<Event>,
    private val etGreeting: EditText,
    private val etBody: EditText,
    private val fragment: SettingsFragment,
    private val tvStatus: TextView
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes eventList directly, so the spinner's items must match this list's
        // order and size.
        selectedEvent.set(eventList[position])
        // A null greeting or body falls back to a fixed default text.
        etGreeting.setText(selectedEvent.get()?.inviteGreeting ?: "¡Hola a todos!")
        etBody.setText(selectedEvent.get()?.inviteBody ?: "Los invito a mi evento especial.")
        // Sync URI visual state
        fragment.currentMediaUri = selectedEvent.get()?.inviteMediaUri
        // The label reads the URI just copied to the fragment, so this line must stay after that
        // assignment.
        tvStatus.text = if (fragment.currentMediaUri != null) "Archivo guardado anteriormente" else "Sin archivo adjunto"
    }

    /**
     * Clearing the selection keeps the previous event and field text.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
