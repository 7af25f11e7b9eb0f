package com.gallevik.myfest.viewmodel

import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.Timestamp

/**
 * Sorts descending by timestamp. A notification without one counts as the moment this comparator
 * was created, so it sorts above every earlier one.
 */
class NotificationsNewestFirst : Comparator<EventNotification> {
    private val now = Timestamp.now() // uno solo por ordenamiento: el orden queda consistente

    override fun compare(a: EventNotification, b: EventNotification): Int {
        // Si no tienen timestamp, les damos el momento actual para que no exploten
        val timeB = b.timestamp ?: now
        val timeA = a.timestamp ?: now

        // Orden Descendente (b.compareTo(a))
        return timeB.compareTo(timeA)
    }
}
