package com.melvero.mca.gvpclient.request.contentwise;

public enum CWFilterType {
    // CONTENTWISE API
    PX_FILTER_VOD(1),
    PX_FILTER_LIVE(2),
    PX_FILTER_L7D(4),
    PX_FILTER_NONE(-1);

    public final int filterValue;

    CWFilterType(int filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * @return the matching filter type, or the first one when the value is unknown
     */
    public static CWFilterType fromInt(int value) {
        try {
            for (CWFilterType filterType : CWFilterType.values()) {
                if (filterType.value() == value)
                    return filterType;
            }
            return values()[0];
        } catch (Exception e) {
            return values()[0];
        }
    }

    public int value() {
        return filterValue;
    }
}
