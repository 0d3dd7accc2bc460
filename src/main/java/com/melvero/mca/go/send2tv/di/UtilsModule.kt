/*
 * Koin bindings for logging, XML parsing and connectivity monitoring.
 */
package com.melvero.mca.go.send2tv.di

import android.util.Xml
import com.melvero.mca.go.send2tv.log.AndroidLogger
import com.melvero.mca.go.send2tv.log.Logger
import com.melvero.mca.go.send2tv.network.ConnectivityReceiver
import org.koin.core.qualifier.named
import org.xmlpull.v1.XmlPullParser

object UtilsModule: KoinModuleProvider {

	override fun module() = org.koin.dsl.module {

		single<Logger> {
			AndroidLogger
		}

		// Registered as a factory because a pull parser holds per-document parse state. With
		// namespace processing off, prefixed tag names come back unresolved.
		factory<XmlPullParser> {
			Xml.newPullParser().apply {
				setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
			}
		}

		single<ConnectivityReceiver>(NAMED_CONNECTIVITY_RECEIVER) {
			ConnectivityReceiver()
		}
	}

	val NAMED_CONNECTIVITY_RECEIVER = named("NAMED_CONNECTIVITY_RECEIVER")

}
