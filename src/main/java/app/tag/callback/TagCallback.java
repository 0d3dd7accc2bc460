/*
 * Receives tag results: an item after tagging, a Boolean after untagging, or an error code.
 */
package app.tag.callback;

import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.type.TagType;

public interface TagCallback {

    void onTagSuccess(TagType tagType, SimpleItem simpleItem);

    void onUntagSuccess(TagType tagType, Boolean success);

    void onTagError(TagType tagType, int errorCode);
}
