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
public class GVPPaginatedSection<C> {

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
    @JsonProperty("Sections")
    public List<C> sections;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GVPPaginatedSection [offset=");
        builder.append(offset);
        builder.append(", limit=");
        builder.append(limit);
        builder.append(", count=");
        builder.append(count);
        builder.append(", sections=");
        // A null or empty sections list both print 0 in the header.
        builder.append(sections == null ? 0 : sections.size());
        builder.append("]");
        if (sections != null) {
            // Each section follows the closing bracket on its own line; a null list adds nothing.
            for (C object : sections) {
                builder.append(object);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

}
