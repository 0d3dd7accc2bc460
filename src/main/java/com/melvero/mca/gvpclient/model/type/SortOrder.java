/*
 * Maps sort direction to 0 or 1. fromInt has no unknown constant, so any other code, e.g. 2, falls
 * back to ASCENDING.
 */
package com.melvero.mca.gvpclient.model.type;

public enum  SortOrder {
    ASCENDING(0),
    DESCENDING(1);

    public final int type;

    private SortOrder(int type){
        this.type = type;
    }

    public int value(){
        return type;
    }

    public static  SortOrder fromInt(int i){
        for(SortOrder l : SortOrder.values()){
            if(l.value() == i)
                return l;
        }
        return SortOrder.ASCENDING;
    }

}
