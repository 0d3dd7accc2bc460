/*
 * Declares a contract for objects that each supply one Koin module.
 */
package app.di.modules

import org.koin.core.module.Module

interface ModuleProvider {

    fun module(): Module

}
