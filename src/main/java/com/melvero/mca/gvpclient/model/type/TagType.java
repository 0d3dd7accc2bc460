/*
 * Converts tag kinds to integer codes 0 to 7. fromInt returns the matching constant, so fromInt(4)
 * gives WISHLIST, and returns UNKNOWN otherwise.
 */
package com.melvero.mca.gvpclient.model.type;

public enum TagType {
    UNKNOWN(0),
    STARS(1),
    FAVORITE(2),
    WATCHED(3),
    WISHLIST(4),
    LOCKED(5),
    COMPLETED(6),
    FOLLOW(7);

    public final int value;

    private TagType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    public static TagType fromInt(int i){
        for(TagType l : TagType.values()){
            if(l.value() == i)
                return l;
        }
        return TagType.UNKNOWN;
    }

}
