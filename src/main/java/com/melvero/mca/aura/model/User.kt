/*
 * Account number, profile, and string lists of products, purchases and STB entries for one user.
 */
package com.melvero.mca.aura.model

data class User(
    val userProductList: List<String>?,
    val userPurchaseList: List<String>?,
    val userProfile: String?,
    val userAccountNumber: String?,
    val userSTBList: List<String>?
)
