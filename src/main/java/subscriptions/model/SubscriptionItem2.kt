/*
 * Holds one subscription's id, name, image URL, descriptions and price as an Item, defaulting to
 * id -1 and empty strings.
 */
package subscriptions.model

import com.melvero.mca.gvpclient.model.interfaces.Item

data class SubscriptionItem2(
        override var id: Long = -1,
        val name : String = "",
        val imageUrl : String = "",
        val shortDescription : String = "",
        val price : String = "",
        val longDescription : String= ""
) : Item{



        /**
         * Prints only the id, name, image URL and short description.
         */
        override fun toString(): String {
                return "SubscriptionBean{" +
                        "id=" + id +
                        " name=" + name +
                        " imageUrl=" + imageUrl +
                        " shortDescription=" + shortDescription
        }

}
