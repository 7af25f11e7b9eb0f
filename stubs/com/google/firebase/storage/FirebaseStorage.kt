// Stand-in for the Firebase Storage SDK and service (not served by any registry here): see README, stubs/.
// Uploaded bytes are kept under the app's files directory, in firebase-storage/<bucket>/<path>.
package com.google.firebase.storage

import android.app.ActivityThread
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.io.File

class FirebaseStorage private constructor(private val bucket: String) {
    val reference: StorageReference get() = StorageReference(bucket, "")

    /** Takes the download URLs this stand-in hands out, and gs://bucket/path. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val uri = Uri.parse(fullUrl)
        if (uri.scheme == "gs") return StorageReference(uri.authority!!, uri.path.orEmpty().trim('/'))
        require(uri.host == StorageReference.HOST) { "The storage Uri could not be parsed: $fullUrl" }
        return StorageReference(uri.pathSegments.first(), uri.pathSegments.drop(1).joinToString("/"))
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseStorage = FirebaseStorage("default")

        /** [url] is "gs://<bucket>" (the bucket names in the app are placeholders). */
        @JvmStatic
        fun getInstance(url: String): FirebaseStorage = FirebaseStorage(url.removePrefix("gs://").trimEnd('/'))
    }
}

class StorageReference internal constructor(private val bucket: String, private val path: String) {
    fun child(pathString: String): StorageReference =
        StorageReference(bucket, listOf(path, pathString.trim('/')).filter { it.isNotEmpty() }.joinToString("/"))

    /** An http(s) URL, as the app tells uploaded files from local ones that way; [FirebaseStorage.getReferenceFromUrl] maps it back. */
    val downloadUrl: Task<Uri>
        get() = if (file().exists()) {
            Tasks.forResult(Uri.Builder().scheme("https").authority(HOST).appendPath(bucket)
                .apply { path.split('/').forEach { appendPath(it) } }.build())
        } else Tasks.forException(notFound())

    /** Reads the bytes through the app's ContentResolver (content:// and file://). */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = try {
        val target = file().apply { parentFile!!.mkdirs() }
        context().contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
        Tasks.forResult(UploadTask.TaskSnapshot())
    } catch (e: Exception) {
        Tasks.forException(FirebaseException("Upload of $uri failed: ${e.message}", e))
    }

    /** Fails on a missing file, as Firebase does. */
    fun delete(): Task<Void> = if (file().delete()) Tasks.forResult(null) else Tasks.forException(notFound())

    private fun file() = File(context().filesDir, "firebase-storage/$bucket/$path")

    private fun notFound() = FirebaseException("Object does not exist at location: gs://$bucket/$path")

    // The app's context without any set-up call: the process's Application, as Android keeps it.
    private fun context() = ActivityThread.currentApplication()

    internal companion object {
        const val HOST = "firebasestorage.invalid"
    }
}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}
