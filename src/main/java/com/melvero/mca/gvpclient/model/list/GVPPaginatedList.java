package com.melvero.mca.gvpclient.model.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Respuesta paginada de los servicios.
 *
 * @param <C> Model que contiene la lista.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GVPPaginatedList<C> {

    /**
     * Posicion del elemento inicial dentro del total del servicio
     */
    @JsonProperty("Offset")
    public int offset;

    /**
     * Numero de registros máximos
     */
    @JsonProperty("Limit")
    public int limit;
    @JsonProperty("Count")
    public int count;
    /**
     * Resultado del servicio.
     */
    @JsonProperty("List")
    public List<C> list;

    /**
     * No JsonProperty here, so Jackson binds and writes it under its own field name.
     */
    public String requestCacheKey;

    /**
     * Also bound by field name; a response without it leaves 0.
     */
    public int paginatedCount;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GVPPaginatedList [offset=");
        builder.append(offset);
        builder.append(", limit=");
        builder.append(limit);
        builder.append(", count=");
        builder.append(count);
        builder.append(", list=");
        // Only the size goes in the header; a null list prints 0, the same as an empty one.
        builder.append(list == null ? 0 : list.size());
        builder.append("]");
        if (list != null) {
            // Items follow the closing bracket, one per line.
            for (C object : list) {
                builder.append(object);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

}
