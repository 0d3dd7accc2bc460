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

import i.a.a.c;

/**
 * Static helpers. Each one builds one event object and hands it to c.d().b.
 */
public class BaseNavigator {

  public static void openPurchase(String url) {
    c.d().b(new LoadAmazonActivationPage(url));
  }

  public static void showProgress(boolean show) {
    c.d().b(new FlagHolder(show));
  }

  public static void showNetwork(NetworkInfo networkInfo) {
    // A null NetworkInfo sends nothing.
    if (networkInfo != null) {
      c.d().b(new NetworkState(networkInfo));
    }
  }

  public static void showToast(@StringRes int textResource, int length) {
    c.d().b(new ToastEvent(textResource, length));
  }

  public static void showConfirmDialog(@StringRes int titleId,
      @StringRes int textId, boolean cancelable, DialogInterface.OnClickListener clickListener,
      DialogInterface.OnCancelListener cancelListener) {
    // The button is always dialog_button_ok. Use showConfirmDialogWithTitle for a different
    // button.
    c.d().b(new DialogConfig(titleId, textId, R.string.dialog_button_ok,
        cancelable, clickListener, cancelListener));
  }

  public static void showConfirmDialogWithTitle(@StringRes int titleId, @StringRes int textId,
      @StringRes int buttonId, boolean cancelable, DialogInterface.OnClickListener clickListener,
      DialogInterface.OnCancelListener cancelListener) {
    c.d().b(
        new DialogConfig(titleId, textId, buttonId, cancelable, clickListener, cancelListener));
  }

  public static void showCastSearch(String title) {
    // Null or empty titles are dropped. A whitespace-only title passes this check and is trimmed
    // to "".
    if (title != null && !title.isEmpty()) {
      // Cast search is limited to these two filters, joined into one string. Genre search uses
      // "Genre".
      String[] filters = {"Actor", "Director"};
      String stringArr = ListStringUtils.joinSortedIgnoreCase(filters);
      c.d().b(new SearchQuery(title.trim(), stringArr));
    }
  }

  public static void showSearchEmpty() {
    c.d().b(new SearchEmptyEvent());
  }

  public static void showSearchTerm(String term) {
    if (term != null && !term.isEmpty()) {
      // No filter argument, unlike cast and genre searches. Whitespace-only terms still go through
      // after trimming.
      c.d().b(new SearchQuery(term.trim()));
    }
  }

  public static void showLoading(boolean isLoading) {
    c.d().b(new ToggleState(isLoading));
  }

  public static void showDefault() {
    c.d().b(new DefaultViewEvent());
  }

  public static void showGenre(String genre) {
    if (genre != null && !genre.isEmpty()) {
      c.d().b(new SearchQuery(genre.trim(), "Genre"));
    }
  }

  public static void showRetry() {
    c.d().b(new RetryEvent());
  }

  public static void showEmptyState() {
    c.d().b(new EmptyStateEvent());
  }

  public static void showMessage(String text) {
    // No null check; the text goes through as given.
    c.d().b(new NameHolder(text));
  }

  /**
   * type is passed through unchecked.
   */
  public static void showScheduleMessage(LiveSchedule item, int type) {
    c.d().b(new LiveScheduleInfo(item, type));
  }
}
