package app.aura.api

import android.util.Patterns
import app.user.content.UserStore
import org.koin.core.KoinComponent

/**
 * Provider of feature access checks.
 */
interface AccountFeatures : ConfigSource, KoinComponent {
    /**
     * User has PIN set.
     */
    val isPinSet: Boolean

    /**
     * PIN is locked.
     */
    val isPinLocked: Boolean

    /**
     * User is in logged out state.
     */
    val isLoggedOutState: Boolean

    /**
     * Device supports PIN feature.
     */
    val hasPinSupport: Boolean

    /**
     * Feature availability checks.
     */
    object AccountFeatureChecks {
        /**
         * Authenticated PIN reset is enabled for device.
         */
        fun isResetPinAuthEnabled(q: AccountFeatures): Boolean {
            // Without a device type the per-device toggle cannot be looked up, so the feature
            // reads as disabled; missing global config does the same.
            return q.deviceType?.let { type ->
                q.global?.featureTogglesByDevice?.isResetPinAuthEnabled(type)
            } ?: false
        }

        /**
         * PIN reset allowed for current user state.
         */
        fun isPinResetAllowed(q: AccountFeatures): Boolean {
            // Reset is refused both when logged out and while the PIN is locked.
            return q.isLoggedOutState.not() && q.isPinLocked.not()
        }

        /**
         * PIN reset by mail enabled for device.
         */
        fun isResetPinByEmailEnabled(q: AccountFeatures): Boolean {
            return q.deviceType?.let { type ->
                q.global?.featureTogglesByDevice?.isResetPinByEmailEnabled(type)
            } ?: false
        }

        /**
         * User is eligible for PIN reset.
         */
        fun isPinResetEligible(q: AccountFeatures): Boolean {
            // Eligible only when the device supports PINs and no PIN has been set yet.
            return q.hasPinSupport && q.isPinSet.not()
        }

        /**
         * User email is blacklisted.
         */
        fun isEmailBlacklisted(q: AccountFeatures): Boolean {
            // A missing user or email becomes "" so the pattern check below fails and the result
            // is false.
            val email = q.getKoin().get<UserStore>().getUser()?.email ?: ""

            return when {
                Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                    q.global?.mail?.domainBlackList?.contains(email.substringAfterLast("@")) ?: false
                }
                else -> false
            }
        }
    }
}
