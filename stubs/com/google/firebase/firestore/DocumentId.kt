// Stand-in for the Firebase Firestore SDK (not served by any registry here): see README, stubs/.
package com.google.firebase.firestore

/**
 * Marks the field that receives the document's id when a snapshot is turned into an object.
 * FIELD only, as the real (Java) annotation: on a constructor property it then lands on the backing field.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DocumentId
