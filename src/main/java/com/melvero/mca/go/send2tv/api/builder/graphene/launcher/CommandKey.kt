/*
 * Wire names for command parameters; the string can differ from the enum name, for example VOLUME
 * is sent as level.
 */
package com.melvero.mca.go.send2tv.api.builder.graphene.launcher

enum class CommandKey(val value: String) {
    COMMAND("cmd"),
    ACCOUNT("acc"),
    CONTENT("content"),
    IS_TRAILER("isTrailer"),
    START("start"),
    PARENTAL_PIN("parentalPin"),
    CHANNEL("channel"),
    LANGUAGE("lang"),
    POSITION("pos"),
    SPEED("speed"),
    VOLUME("level"),
    DEVICE_NAME("deviceName")

}
