package com.melvero.mca.go.aura.activities

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.aura.oidc.ConversationFragment
import app.aura.oidc.KeyboardFragment
import app.aura.oidc.PrivacyFragment
import app.aura.oidc.ResultsFragment
import app.aura.oidc.WelcomeFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J7: signed in, the assistant opens on its first use (welcome, privacy, conversation); a question
 * typed on its keyboard gets a token from the stand-in's Aura token service, starts a Direct Line
 * conversation, is sent, and the bot's reply from the conversation's stream is shown in the results.
 */
@RunWith(RobolectricTestRunner::class)
class AuraActivityTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun typedQuestionGetsTheBotsReply() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        signIn()

        val activity = Robolectric.buildActivity(AuraActivity::class.java).setup().get()
        // The first use: welcome, privacy, then the conversation (the first use is then complete).
        for (screen in listOf(WelcomeFragment::class.java, PrivacyFragment::class.java, ConversationFragment::class.java)) {
            settle { screen.isInstance(activity.supportFragmentManager.fragments.last()) }
            activity.findViewById<View>(R.id.aura_next_button).performClick()
        }
        activity.findViewById<View>(R.id.linear_button_keyboard).performClick()
        settle { activity.supportFragmentManager.fragments.last() is KeyboardFragment }
        val keyboard = activity.supportFragmentManager.fragments.last().requireView()
        keyboard.findViewById<EditText>(R.id.editText).setText("What is on Canal Um now?")
        keyboard.findViewById<View>(R.id.aura_button_confirm).performClick()
        settle { activity.supportFragmentManager.fragments.last() is ResultsFragment }
        val results = activity.supportFragmentManager.fragments.last().requireView()
        assertEquals("Canal Um", results.findViewById<TextView>(R.id.textView_result).text.toString())
    }
}
