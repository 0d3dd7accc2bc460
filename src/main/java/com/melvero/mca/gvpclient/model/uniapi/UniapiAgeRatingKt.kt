/*
 * Converts a parsed age rating into the app model field by field, converting the nested icon
 * through UniapiImage.toModel.
 */
@file:JvmName("UniapiAgeRatingKt")

package com.melvero.mca.gvpclient.model.uniapi

import com.melvero.mca.gvpclient.model.app.AgeRating

fun UniapiAgeRating.toModel(): AgeRating {
    return AgeRating().apply {
        this.age = this@toModel.age
        // A null icon stays null rather than being converted.
        this.icon = this@toModel.icon?.toModel()
        this.id = this@toModel.id
        this.isAdult = this@toModel.isAdult
        this.name = this@toModel.name
        this.title = this@toModel.title
        this.code = this@toModel.code
        this.isHidden = this@toModel.isHidden
    }
}
