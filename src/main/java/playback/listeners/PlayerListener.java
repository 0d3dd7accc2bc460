/*
 * Callbacks cover playing, sharing, following and unfollowing, my-list changes, download,
 * subscription and purchase actions, plus trailer playback and external store buttons.
 */
package playback.listeners;

import com.melvero.mca.gvpclient.model.interfaces.PriceItem;

/**
 * Detail screen button callbacks; only price item selection carries an argument.
 */
public interface PlayerListener
{
    void onPlayVod();

    void onShareClicked();

    void onMileMexClicked();

    void onUnfollow();

    void onDownload();

    void onSubscribeClicked();

    void onPriceItemSelected(PriceItem item);

    void onPurchaseSelection();

    void onRemoveToMyListClicked();

    void onFollow();

    void onAddToMyListClicked();

    void onShowD2PActionsClicked();

    void onPurchaseSeriesClicked();

    void onAmazonClicked();

    void onPlayTrailerClicked();
}
