package app.transition

import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.aura.details.ItemDetailDialog
import app.aura.oidc.ConversationFragment
import app.aura.oidc.PrivacyFragment
import app.aura.oidc.ResultsFragment
import app.aura.oidc.WelcomeFragment
import app.testing.AppRule
import app.testing.bindSpice
import app.testing.settle
import app.testing.signIn
import com.melvero.mca.go.aura.activities.AuraActivity
import com.melvero.mca.go.home.activities.HomeActivity
import com.tid.enjoy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/**
 * J7 from the toolbar: signed in, the Home's toolbar entry opens the assistant (the feature toggle of the
 * stand-in's key-values is on); the microphone (Android's speech recognizer) asks for its permission when
 * the recognizer refuses, and a question spoken into it goes to the Direct Line stand-in, the item its reply names is listed, and the item's options open its detail.
 */
@RunWith(RobolectricTestRunner::class)
class AuraRevealLauncherTest {

    companion object {
        @ClassRule @JvmField val backend = AppRule.backend()
    }

    @get:Rule val appRule = AppRule()

    @Test
    fun toolbarOpensAssistantAndSpokenQuestionsItemOpensItsDetail() {
        val app = RuntimeEnvironment.getApplication()
        bindSpice()
        signIn()

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val entry = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.item_aura)
        assertTrue(entry.isVisible)
        entry.actionView!!.performClick()
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(AuraActivity::class.java.name, launch.component?.className)

        val activity = Robolectric.buildActivity(AuraActivity::class.java, launch).setup().get()
        for (screen in listOf(WelcomeFragment::class.java, PrivacyFragment::class.java, ConversationFragment::class.java)) {
            settle { screen.isInstance(activity.supportFragmentManager.fragments.last()) }
            activity.findViewById<View>(R.id.aura_next_button).performClick()
        }
        settle { activity.findViewById<View>(R.id.aura_actions).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.button_aura).performClick()
        val microphone = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Without the microphone permission the recognizer refuses, and the assistant asks for it (Dexter's screen).
        microphone.triggerOnError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS)
        settle { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("com.karumi.dexter.DexterActivity", shadowOf(app).nextStartedActivity.component?.className)
        microphone.triggerOnReadyForSpeech(Bundle())
        microphone.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("Quero ver O Rio"))
        })
        settle { activity.supportFragmentManager.fragments.last() is ResultsFragment }
        val results = activity.supportFragmentManager.fragments.last().requireView()
        settle { results.findViewById<View>(R.id.options_button_cover_vod) != null }
        results.findViewById<View>(R.id.options_button_cover_vod).performClick()

        settle { activity.supportFragmentManager.findFragmentByTag(ItemDetailDialog.TAG)?.view != null }
        val detail = activity.supportFragmentManager.findFragmentByTag(ItemDetailDialog.TAG)!!.requireView()
        settle { detail.findViewById<TextView>(R.id.textView_title).text.isNotEmpty() }
        assertEquals("O Rio", detail.findViewById<TextView>(R.id.textView_title).text.toString())
    }
}
