/*
 * Turns the ORDER_DEFINITION list of id-to-name maps received through Jackson into two lazy
 * caches: a LongSparseArray for lookup by id and a list of OrderDefinition entries. Every public
 * reader calls init first, which builds both caches only while the sparse array is null or empty
 * and source data exists, so the JSON must be bound before the first read. Lookups treat a missing
 * name and an empty name alike.
 */
package com.melvero.mca.gvpclient.model.config;

import android.util.LongSparseArray;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultOrdering {

    @JsonProperty("ORDER_DEFINITION")
    public List<HashMap<String, String>> orderDefinitions;

    @JsonIgnore
    public List<OrderDefinition> mOrderDefinitionList;

    @JsonIgnore
    public LongSparseArray<String> mOrderingSparseArray;

    /**
     * Each map key must be decimal integer text, or Integer.valueOf throws NumberFormatException
     * and the build stops midway. A key repeated across maps keeps the last value in the sparse
     * array but adds one list entry per occurrence. If every map is empty the array stays empty,
     * so the next call builds both caches again.
     */
    private void init() {

        if ((mOrderingSparseArray == null || mOrderingSparseArray.size() == 0) && orderDefinitions != null) {
            mOrderingSparseArray = new LongSparseArray<>();
            mOrderDefinitionList = new ArrayList<>();
            for (HashMap<String, String> orders : orderDefinitions) {
                Set<String> keys = orders.keySet();
                for (String key : keys) {
                    String keyValue = orders.get(key);
                    mOrderingSparseArray.put(Integer.valueOf(key), keyValue);
                    OrderDefinition orderDefinition = new OrderDefinition(Integer.valueOf(key), keyValue);
                    mOrderDefinitionList.add(orderDefinition);
                }
            }
        }
    }

    @JsonIgnore
    public List<OrderDefinition> getDefaultOrderingList() {

        // The list is null if no ORDER_DEFINITION data was bound before the first call, since init
        // then creates nothing.
        init();
        return mOrderDefinitionList;
    }

    /**
     * For id 5 with {"5":"Title"} this returns "Title"; an entry "5":"" or no entry for 5 gives
     * null.
     */
    public String getOrderValue(final long orderId) {
        String value = null;

        init();

        if (mOrderingSparseArray != null && mOrderingSparseArray.size() > 0) {
            value = mOrderingSparseArray.get(orderId);
            if (value != null && value.equals("")) {
                value = null;
            }
        }

        return value;
    }

    /**
     * The int id widens to long for the sparse array; true exactly when getOrderValue would return
     * non-null for the same id.
     */
    public boolean isValidOrder (int orderIdentifier) {

        boolean returnValue = false;
        String value = null;

        init();

        if (mOrderingSparseArray != null && mOrderingSparseArray.size() > 0) {
            value = mOrderingSparseArray.get(orderIdentifier);
            if (value != null && !value.equals("")) {
                returnValue = true;
            }
        }

        return returnValue;
    }

    @Override
    public String toString () {
        return "DefaultOrdering [ orderDefinition=" + orderDefinitions + "]";
    }
}
