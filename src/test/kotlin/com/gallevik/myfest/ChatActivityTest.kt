/*
 * Robolectric test of ChatActivity against Firestore. One user sends a message, and the stored
 * document and the "Yo:" row are checked. The other user then opens the same chat, sees the
 * message under the sender's email and replies. The reply must reach the first activity through
 * its still-registered listener, ordered by timestamp after the first message.
 */
package com.gallevik.myfest

import android.content.Intent
import com.gallevik.chaty.ChatActivity
import com.gallevik.chaty.ChatMessage
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    /** The chat [me] opens with [other] about a gift of [eventId], as the lists start it. */
    private fun openChat(me: String, other: String, eventId: String): ChatActivity {
        // Signing in comes first because onCreate reads the current user's email.
        signIn(me)
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("targetEmail", other).putExtra("giftName", "Buffet").putExtra("eventId", eventId)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    private fun ChatActivity.send(text: String) {
        etMessage.setText(text)
        btnSend.performClick()
    }

    /**
     * Returns the adapter rows as their display strings, top to bottom.
     */
    private fun ChatActivity.shown() = (0 until messagesAdapter.count).map { messagesAdapter.getItem(it) }

    @Test
    fun aMessageSentIsStoredAndShownAndTheOtherUserSeesIt() {
        val code = uniqueCode("CHT")
        val client = "karla.chat@fiesta.pe"
        val supplier = "chef@catering.pe"
        val clientChat = openChat(client, supplier, code)
        clientChat.send("¿Incluye postre?")
        waitFor("shown") { clientChat.shown() == listOf("Yo: ¿Incluye postre?") }
        val stored = FirebaseFirestore.getInstance().collection("chats").whereEqualTo("eventId", code).get().result
            .toObjects(ChatMessage::class.java).single()
        assertEquals(client, stored.senderEmail)
        assertEquals(supplier, stored.receiverEmail)
        assertEquals("Buffet", stored.giftName)
        assertEquals("", clientChat.etMessage.text.toString())

        // Opened with the roles swapped and the same event code, so its query finds the same
        // document.
        val supplierChat = openChat(supplier, client, code)
        waitFor("seen by the other") { supplierChat.shown() == listOf("$client: ¿Incluye postre?") }
        supplierChat.send("Sí, torta de chocolate")
        waitFor("reply") { clientChat.shown() == listOf("Yo: ¿Incluye postre?", "$supplier: Sí, torta de chocolate") }
    }
}
