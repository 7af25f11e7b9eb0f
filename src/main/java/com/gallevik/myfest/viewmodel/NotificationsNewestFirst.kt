package com.gallevik.myfest.viewmodel

import com.gallevik.notifymanager.models.EventNotification
import com.google.firebase.Timestamp

class NotificationsNewestFirst<T : EventNotification> : Comparator<T> {
    private val now = Timestamp.now() // uno solo por ordenamiento: el orden queda consistente

    override fun compare(a: T, b: T): Int {
        // Si no tienen timestamp, les damos el momento actual para que no exploten
        val b = b.timestamp ?: now
        val a = a.timestamp ?: now

        // Orden Descendente (b.compareTo(a))
        return b.compareTo(a)
    }
}
