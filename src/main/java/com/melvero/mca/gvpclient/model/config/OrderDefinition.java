/*
 * Pairs a numeric ordering id with its string value, with sentinels for a missing id or value.
 */
package com.melvero.mca.gvpclient.model.config;

public class OrderDefinition {
    /**
     * Sentinels for a definition with no id or value; UNDEFINED_VALUE is null.
     */
    public static final int UNDEFINED_ID = -1;
    public static final String UNDEFINED_VALUE = null;

    public static final int CONTENT_ORDER_ID = 0;
    public static final int PERSONAL_ID = 10;

    public int mId ;
    public String mValue;


    /*
     * Constructor
     */
    public OrderDefinition(int id, String value){
        mId = id;
        mValue = value;
    }

    public int getId() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "OrderDefinition [ id=" + mId + " value=" + mValue + "]";
    }
}
