/*
 * Assembles a UIDataRequest for the assistant from the user, the screen history and the request
 * kind, adding a device flag and a play mode. The flag is fixed at construction, while the pairing
 * state is read again on every build.
 */
package app.speech

import android.content.Context
import app.util.isSoundOn
import com.melvero.mca.aura.model.type.ModalityType
import com.melvero.mca.aura.model.ui.UIAuraRequestType
import com.melvero.mca.aura.model.ui.UIDataRequest
import com.melvero.mca.aura.model.ui.UILocationType
import com.melvero.mca.aura.model.ui.UIPlayModeType
import com.melvero.mca.aura.model.ui.UIScreen
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.gvpclient.model.User
import org.koin.core.KoinComponent
import org.koin.core.inject

class AuraRequestBuilder(context: Context) : KoinComponent {
  /**
   * Computed once from isSoundOn when the builder is created; later changes are not reflected in
   * requests.
   */
  private val tablet: Boolean = isSoundOn(context)
  private val pairing: Send2TVPairing by inject()

  fun buildDataRequest(
      auraRequestType: UIAuraRequestType,
      screen: UIScreen,
      modalityType: ModalityType,
      user: User?,
      beforeScreen: List<String>?,
      currentScreen: List<String>?,
      nextScreen: List<String>?
  ) = UIDataRequest(
      user?.commercialOffer ?: "",
      user?.id?.toString() ?: "",
      beforeScreen,
      currentScreen,
      nextScreen,
      tablet,
      screen,
      if (pairing.isConnected) UIPlayModeType.REMOTE else UIPlayModeType.LOCAL,
      modalityType,
      UILocationType.UNKNOWN,
      auraRequestType
  )
}
