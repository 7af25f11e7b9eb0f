// Stand-in for the Firebase Firestore SDK (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

/** Marks the field that receives the document's id when a snapshot is turned into an object. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class DocumentId
