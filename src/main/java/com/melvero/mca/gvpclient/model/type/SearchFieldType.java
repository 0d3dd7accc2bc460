/*
 * Names search fields by integer codes, most of them single bits from 1 to 1<<13, so a bitwise OR
 * of several can form a mask.
 */
package com.melvero.mca.gvpclient.model.type;

public enum SearchFieldType {
    UNKNOWN(0),
    TITLE(1),
    CAST(1<<1),
    KEYWORDS(1<<2),
    EXTRA_METADATA(1<<3),
    IS_ADULT(1<<4),
    AGE_RATING(1<<5),
    T9TITLE(1<<6),
    START_DATE(1<<7),
    END_DATE(1<<8),
    AVAILABILITY(1<<9),
    GENRES(1<<10),
    CATALOG_ITEM_TYPE(1<<11),
    CATALOG_ITEM_ID(1<<12),
    QUALITY(1<<13),
    AUDIENCE(16294);

    public final int value;

    private SearchFieldType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    /**
     * Matches only exact codes, so a mask of two fields such as TITLE plus CAST (3) has no
     * constant and returns UNKNOWN.
     */
    public static SearchFieldType fromInt(int i){
        for(SearchFieldType l : SearchFieldType.values()){
            if(l.value() == i)
                return l;
        }
        return SearchFieldType.UNKNOWN;
    }
}
