/*
 * Supplies two page sizes that are read from the session settings when the class loads and then
 * fixed. Each reader falls back to a default when the session reports -1.
 */
package app.config;

import app.aura.api.GvpSession;

public class PageLimits {

    public static final int SHORT_PAGE_SIZE = readShortPageSize();
    public static final int PAGE_SIZE = readPageSize();

    public static int readPageSize() {
        int pageSize = GvpSession.instance.getHomeCarouselContents();

        if (pageSize == -1) {
            pageSize = 40;
        }

        return pageSize;
    }

    public static int readShortPageSize() {
        int pageSize = GvpSession.instance.getHomeCarouselNumber();

        if (pageSize == -1) {
            pageSize = 20;
        }

        return pageSize;
    }
}
