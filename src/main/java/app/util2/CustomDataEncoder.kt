/*
 * Builds the custom data string for a license request. When HBO data is present, it appends the
 * key id, operator and country and Base64-encodes the result; otherwise it passes the custom data
 * through unchanged.
 */
package app.util2

import android.util.Base64
import app.model.DrmData
import kotlin.text.Charsets

object CustomDataEncoder {

    @JvmStatic
    fun encodeCustomData(drmData: DrmData): String {

        val hboData = drmData.hboDrmData
        return if (hboData != null) {

            val operatorId = hboData.operator
            val countryId = hboData.country
            val keyId = hboData.keyId ?: ""

            // Nulls are written out as text. For example, customData "x", keyId null, operator
            // "op" and country null give "x|keyid=|operatorID=op|countryID=null".
            val customData = "${drmData.customData}|keyid=${keyId}|operatorID=$operatorId|countryID=$countryId"
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            val base64Encoded = Base64.encodeToString(customData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            val hboCase = "HBO case $customData -> $base64Encoded"
            return base64Encoded

        } else {
            var finalCase = "Common case ${drmData.customData}"

            // With no HBO data, nothing is encoded, and a null customData becomes an empty string.
            return drmData.customData ?: ""

        }
    }

}
