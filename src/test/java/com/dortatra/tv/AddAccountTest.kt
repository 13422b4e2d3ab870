/*
 * Drives the add-account form with no saved account. A wrong password must leave PlaylistStore
 * empty, and two correct sign-ins must then save two accounts in order. signIn finds each text
 * field by its label and clears it before typing, so values from the previous attempt don't
 * remain, and then presses Sign in.
 */
package com.dortatra.tv

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.dortatra.tv.data.PlaylistStore
import org.junit.Assert.assertEquals
import org.junit.Test

class AddAccountTest : AppTest(account = false) {
    private fun signIn(user: String, pass: String, nick: String) {
        for ((field, value) in listOf("Username" to user, "Password" to pass, "Nickname" to nick)) {
            rule.onNode(hasSetTextAction() and hasText(field)).apply { performTextClearance(); performTextInput(value) }
        }
        click("Sign in")
    }

    @Test
    fun wrongPasswordSavesNothingThenTwoAccountsAreAdded() {
        click("Add account")
        signIn(" demo ", "nope", "Living room")
        waitFor("Invalid username or password.")
        assertEquals(0, PlaylistStore.all(ctx).size)

        signIn(" demo ", " demo123 ", "Living room")
        waitFor("Account added")
        waitFor("Live TV")
        // The padded " demo " and " demo123 " typed above are expected to come back trimmed from
        // the store.
        assertEquals(listOf("demo" to "demo123"), PlaylistStore.all(ctx).map { it.username to it.password })

        click("Add account")
        signIn("guest", "guest456", "Kitchen")
        waitFor("Live TV")
        assertEquals(listOf("Living room", "Kitchen"), PlaylistStore.all(ctx).map { it.nickname })
    }
}
