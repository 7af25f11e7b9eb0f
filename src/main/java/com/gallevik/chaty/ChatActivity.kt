/*
 * Lets the signed-in user read and send chat messages with one other email about a gift of one
 * event, stored as documents in the Firestore "chats" collection. onCreate builds the whole layout
 * in code and starts a snapshot listener that refills the list adapter on every change. It also
 * wires the send button to write a new document. The listener's registration is kept so that
 * onDestroy can remove it. The target email, gift name and event id arrive as intent extras; a
 * missing extra or a signed-out user becomes an empty string.
 */
package com.gallevik.chaty

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.util.UUID

// Un mensaje del chat entre el usuario y un proveedor (colección "chats", por evento)
data class ChatMessage(
    val eventId: String = "",
    val giftName: String = "",
    val senderEmail: String = "",
    val receiverEmail: String = "",
    val participants: List<String> = emptyList(),
    val text: String = "",
    val timestamp: Long = 0L
)

class ChatActivity : AppCompatActivity() {

    private val db = FirebaseFirestore.getInstance()
    private var registration: ListenerRegistration? = null
    /**
     * All three are assigned in onCreate; ChatActivityTest reads the adapter, types into the box
     * and clicks the button through these fields.
     */
    lateinit var messagesAdapter: ArrayAdapter<String>
    lateinit var etMessage: EditText
    lateinit var btnSend: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val myEmail = FirebaseAuth.getInstance().currentUser?.email ?: ""
        val targetEmail = intent.getStringExtra("targetEmail") ?: ""
        val giftName = intent.getStringExtra("giftName") ?: ""
        val eventId = intent.getStringExtra("eventId") ?: ""

        messagesAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        etMessage = EditText(this).apply { hint = "Escribe un mensaje" }
        btnSend = Button(this).apply { text = "Enviar" }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@ChatActivity).apply { text = "$giftName · $targetEmail"; textSize = 18f })
            addView(ListView(this@ChatActivity).apply { adapter = messagesAdapter }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(etMessage)
            addView(btnSend)
        })

        // The query narrows only by event and by the user being a participant; the other party is
        // checked in memory below.
        registration = db.collection("chats")
            .whereEqualTo("eventId", eventId)
            .whereArrayContains("participants", myEmail)
            .addSnapshotListener { snapshot, e ->
                if (e != null) { // se conservan los mensajes ya mostrados
                    Toast.makeText(this, "No se pudieron cargar los mensajes", Toast.LENGTH_SHORT).show()
                    return@addSnapshotListener
                }
                // Keeps messages whose participants also hold targetEmail, so chats with someone
                // else about the same event stay out, then orders them by the sender's clock; a
                // null snapshot yields an empty list.
                val messages = snapshot?.toObjects(ChatMessage::class.java).orEmpty()
                    .filter { targetEmail in it.participants }
                    .sortedBy { it.timestamp }
                messagesAdapter.clear()
                // Every snapshot carries the full query result, so the adapter is cleared and
                // refilled each time; the user's own messages read "Yo: text", others "email:
                // text".
                messagesAdapter.addAll(messages.map { "${if (it.senderEmail == myEmail) "Yo" else it.senderEmail}: ${it.text}" })
            }

        btnSend.setOnClickListener {
            val text = etMessage.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            // A random UUID names each document, and listing both emails in participants lets
            // either side's query find it.
            db.collection("chats").document(UUID.randomUUID().toString()).set(
                ChatMessage(eventId, giftName, myEmail, targetEmail, listOf(myEmail, targetEmail), text, System.currentTimeMillis())
            ).addOnFailureListener { // el texto vuelve a la caja para reintentar
                etMessage.setText(text)
                Toast.makeText(this, "No se pudo enviar el mensaje", Toast.LENGTH_SHORT).show()
            }
            // The box is cleared as soon as the write is started, not when it completes.
            etMessage.text.clear()
        }
    }

    override fun onDestroy() {
        // Without this the listener keeps delivering snapshots to a destroyed activity.
        registration?.remove()
        super.onDestroy()
    }
}
