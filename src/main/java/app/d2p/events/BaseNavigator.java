/*
 * Static helpers that turn UI requests into event objects and post them on the default EventBus.
 * Each method builds at most one event and posts it at once. No state is kept between calls. The
 * network, cast, term and genre helpers drop null or empty input without posting.
 * CatalogNavigator, ContentNavigator and SectionNavigator extend this class, so these helpers can
 * also be called through them.
 */
package app.d2p.events;

import android.content.DialogInterface;
import android.net.NetworkInfo;

import androidx.annotation.StringRes;

import app.amazon.activation.DefaultViewEvent;
import app.amazon.activation.DialogConfig;
import app.amazon.activation.EmptyStateEvent;
import app.amazon.activation.FlagHolder;
import app.amazon.activation.LiveScheduleInfo;
import app.amazon.activation.LoadAmazonActivationPage;
import app.amazon.activation.NameHolder;
import app.amazon.activation.NetworkState;
import app.amazon.activation.RetryEvent;
import app.amazon.activation.SearchEmptyEvent;
import app.amazon.activation.SearchQuery;
import app.amazon.activation.ToastEvent;
import app.amazon.activation.ToggleState;
import app.gvp.util.ListStringUtils;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.tid.enjoy.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Static helpers. Each one builds one event object and hands it to EventBus.getDefault().post.
 */
public class BaseNavigator {

  public static void openPurchase(String url) {
    EventBus.getDefault().post(new LoadAmazonActivationPage(url));
  }

  public static void showProgress(boolean show) {
    EventBus.getDefault().post(new FlagHolder(show));
  }

  public static void showNetwork(NetworkInfo networkInfo) {
    // A null NetworkInfo posts nothing, so this path never posts a NetworkState wrapping null.
    if (networkInfo != null) {
      EventBus.getDefault().post(new NetworkState(networkInfo));
    }
  }

  public static void showToast(@StringRes int textResource, int length) {
    EventBus.getDefault().post(new ToastEvent(textResource, length));
  }

  public static void showConfirmDialog(@StringRes int titleId,
      @StringRes int textId, boolean cancelable, DialogInterface.OnClickListener clickListener,
      DialogInterface.OnCancelListener cancelListener) {
    // The button label is fixed to R.string.dialog_button_ok; use showConfirmDialogWithTitle to
    // pick another. Both listeners are passed on unchanged, and this method does not check them.
    EventBus.getDefault().post(new DialogConfig(titleId, textId, R.string.dialog_button_ok,
        cancelable, clickListener, cancelListener));
  }

  public static void showConfirmDialogWithTitle(@StringRes int titleId, @StringRes int textId,
      @StringRes int buttonId, boolean cancelable, DialogInterface.OnClickListener clickListener,
      DialogInterface.OnCancelListener cancelListener) {
    EventBus.getDefault().post(
        new DialogConfig(titleId, textId, buttonId, cancelable, clickListener, cancelListener));
  }

  public static void showCastSearch(String title) {
    // The check runs on the untrimmed title, so only null or zero-length input is dropped;
    // trimming happens afterwards.
    if (title != null && !title.isEmpty()) {
      String[] filters = {"Actor", "Director"};
      // ListStringUtils.joinSortedIgnoreCase combines the Actor and Director labels into one
      // filter string. It is sent as the second SearchQuery argument, unlike showSearchTerm, which
      // uses the one-argument form.
      String stringArr = ListStringUtils.joinSortedIgnoreCase(filters);
      EventBus.getDefault().post(new SearchQuery(title.trim(), stringArr));
    }
  }

  public static void showSearchEmpty() {
    EventBus.getDefault().post(new SearchEmptyEvent());
  }

  public static void showSearchTerm(String term) {
    if (term != null && !term.isEmpty()) {
      EventBus.getDefault().post(new SearchQuery(term.trim()));
    }
  }

  public static void showLoading(boolean isLoading) {
    EventBus.getDefault().post(new ToggleState(isLoading));
  }

  public static void showDefault() {
    EventBus.getDefault().post(new DefaultViewEvent());
  }

  public static void showGenre(String genre) {
    if (genre != null && !genre.isEmpty()) {
      // Genre searches reuse SearchQuery with the fixed filter "Genre" in place of the joined cast
      // filter.
      EventBus.getDefault().post(new SearchQuery(genre.trim(), "Genre"));
    }
  }

  public static void showRetry() {
    EventBus.getDefault().post(new RetryEvent());
  }

  public static void showEmptyState() {
    EventBus.getDefault().post(new EmptyStateEvent());
  }

  public static void showMessage(String text) {
    // The text is posted as given, with no null or empty check, unlike the search helpers.
    EventBus.getDefault().post(new NameHolder(text));
  }

  public static void showScheduleMessage(LiveSchedule item, int type) {
    // The type value is passed through unchecked inside LiveScheduleInfo.
    EventBus.getDefault().post(new LiveScheduleInfo(item, type));
  }
}
