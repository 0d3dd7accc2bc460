/*
 * Static factory that asks the given client to build a DirectLineApi service implementation.
 */
package api.client;

import com.melvero.mca.aura.api.DirectLineApi;

public final class DirectLineProvider {

    public static final DirectLineApi provideDirectLineApi(BotApiClient client) {
        return client.createService(DirectLineApi.class);
    }
}
