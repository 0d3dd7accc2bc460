package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.type.ModalityType

/**
 * isSoundActive defaults to false and locationType to UNKNOWN, though null can still be passed.
 * The var fields feed equals and hashCode, so changing one alters both.
 */
data class UIDataRequest(
    //User Data:
    //Info about the current profile used by the user.
    val userProfile: String?,
    //User account number
    val userAccountNumber: String?,
    //List of products purchased by the active user.
    val userProductList: List<String>?,
    //List of the purchase history of the active user.
    val userPurchaseList: List<String>?,
    //List of serial numbers of the devices
    val userSTBList: List<String>?,
    //If the user currently has the sound on or not.
    var isSoundActive: Boolean = false,
    //The screen displayed to the user.
    val screen: UIScreen?,
    //Mode in which the content is played.
    var playModeType: UIPlayModeType?,
    //User modality for this explicit interaction.
    val channelModality: ModalityType?,
    //User location
    var locationType: UILocationType? = UILocationType.UNKNOWN,
    //Most recent modality type used to send this interaction's data.
    var typeRequest: UIAuraRequestType?
)
