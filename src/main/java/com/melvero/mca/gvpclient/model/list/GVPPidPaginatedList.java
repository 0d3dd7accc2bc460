/*
 * Adds the service's "Pid" string to the paginated list Jackson reads, and a numeric id that
 * compact derives from that string once deserialization is done.
 */
package com.melvero.mca.gvpclient.model.list;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.gvp.util.ListStringUtils;

/**
 * Respuesta paginada de los servicios.
 *
 * @param <C> Model que contiene la lista.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GVPPidPaginatedList<C> extends GVPPaginatedList<C> {

    @JsonProperty("Pid")
    public String pid;

    public long id;

    /**
     * When pid is null, id keeps its current value, which is zero on a fresh object; otherwise id
     * takes ListStringUtils.parseId's result.
     */
    public static void compact(GVPPidPaginatedList pagedList) {
        if (pagedList.pid != null) {
            pagedList.id = ListStringUtils.parseId(pagedList.pid);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Pid[");
        builder.append(pid);
        builder.append("] ");
        builder.append(super.toString());
        return builder.toString();
    }

}
