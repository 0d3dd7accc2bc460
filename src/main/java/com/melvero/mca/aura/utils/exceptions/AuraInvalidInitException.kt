/*
 * An exception type with no message, cause or extra fields.
 */
package com.melvero.mca.aura.utils.exceptions

class AuraInvalidInitException : Exception()
