/*
 * Builds the card views for a screen of cards and sizes every part of them from the screen width,
 * which the constructor reads and turns into fixed dimension fields. The tablet and handset
 * branches fill the same fields with different proportions, and the builders only read them
 * afterwards. createCard picks a builder by CardType. Each builder inflates a shell with header,
 * content and footer slots, then applies shared sizing, padding, colour and error-panel helpers.
 * Content cards carry a horizontal RecyclerView: setupRecycler prepares it, and bindRecycler later
 * attaches an adapter and swipe tracking.
 */
package app.ui.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.ui.scroll2.IdleScrollListener;
import app.ui.dialog.alert.CenterSnapHelper;
import app.common.DeviceUtils;
import app.ui.decoration.LastItemSpacingDecoration;
import app.picker.LiveChannelFooter;
import app.cover.adapter.VisibleRangeListener;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class CardFactory {

    // Used for inflation, strings, colours and swipe analytics.
    public Context context;
    public LayoutInflater inflater;

    // Base for the other dimensions below, which are fractions or ratios of it.
    public final int screenWidth;
    public final int largeMargin;
    public int mediumMargin;
    public int smallMargin;
    public final int tinyPadding;
    public final int padding;

    // Full screen width on handsets and 44% on tablets; contentHeight is this divided by 1.78.
    public final int contentWidth;
    public final int itemWidth;
    public final int sidePadding;
    public final int thumbWidth;
    public final int thumbHeight;
    public final int contentHeight;
    public final int iconSize;

    public final int headerHeight;
    public final int liveWidth;
    public final int footerHeight;
    public final int promoWidth;
    public final int promoContainerHeight;
    public final int cardHeight;
    public final int wrapHeight;

    public CardFactory(Context context) {

        // Decides which set of proportions fills the final fields; every final field is assigned
        // exactly once in each branch.
        final boolean isTablet = DeviceUtils.isTablet(context);

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (isTablet) {

            this.screenWidth = DeviceUtils.getScreenWidth(context);

            // Chained assignment gives tinyPadding and padding the same value, 1% of the width;
            // e.g. 1280 → 12.
            tinyPadding = this.padding = (int) (this.screenWidth * 0.01);
            this.largeMargin = (int) (this.screenWidth * 0.02);
            this.mediumMargin = (int) (this.screenWidth * 0.015);
            this.smallMargin = (int) (this.screenWidth * 0.009);

            this.contentWidth = (int) (this.screenWidth * 0.44);
            // Fits three items across with six tiny paddings between and around them: (1280 − 72)
            // / 3 = 402.
            this.itemWidth = (this.screenWidth - tinyPadding * 6) / 3;
            this.sidePadding = tinyPadding;

            // Thumb and icon size
            this.thumbWidth = (int) (this.screenWidth * 0.31);
            this.iconSize = (int) (this.screenWidth * 0.12);


            // Item width at a 1.78 aspect ratio plus one tiny padding: 402 / 1.78 = 225 after
            // truncation, + 12 = 237.
            this.promoContainerHeight = (int) (itemWidth / 1.78) + tinyPadding;
            // A layout constant, not a pixel size; it goes straight into LayoutParams.
            promoWidth = ViewGroup.LayoutParams.MATCH_PARENT;

            // e.g. 1280 / 16.5 = 77.5, truncated to 77.
            this.headerHeight = (int) (this.screenWidth / 16.5);
            this.footerHeight = (int) (this.screenWidth / 15.05);
            this.liveWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            this.cardHeight = (int) (this.screenWidth / 11.13);

        } else { // Handset


            // Screen width
            this.screenWidth = DeviceUtils.getScreenWidth(context);

            // Paddings & margins
            tinyPadding = 0;
            padding = (int) (this.screenWidth * 0.04);
            // 5% of the width, e.g. 1080 → 54.
            this.largeMargin = (int) (DeviceUtils.getScreenWidth(this.context) * 0.05);
            this.mediumMargin = (int) (this.screenWidth * 0.04);
            this.smallMargin = (int) (this.screenWidth * 0.026);

            // Promo
            promoContainerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            promoWidth = ViewGroup.LayoutParams.MATCH_PARENT;

            // Header, footer and card heights share one ratio: 1080 / 5.51 = 196.
            this.headerHeight = (int) (this.screenWidth / 5.51);
            this.footerHeight = (int) (this.screenWidth / 5.51);
            this.liveWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            this.cardHeight = (int) (this.screenWidth / 5.51);

            this.contentWidth = this.screenWidth;
            this.thumbWidth = (int) (this.screenWidth * 0.84);
            this.iconSize = (int) (this.screenWidth * 0.37);
            // 83% of the width, e.g. 1080 → 896, so the next line gives (1080 − 896) / 2 = 92 of
            // side padding on each side, which centres one item.
            this.itemWidth = (int) (this.screenWidth * 0.83);
            this.sidePadding = (this.screenWidth - itemWidth) / 2;

        }

        // Same 1.78 ratio as the content, e.g. handset 907 / 1.78 = 509. Recycler rows and content
        // error panels use this height.
        this.thumbHeight = (int) (this.thumbWidth / 1.78);
        // Passed as the width argument when sizing recycler views, so they fill their parent.
        this.wrapHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        // Content height
        this.contentHeight = (int) (this.contentWidth / 1.78);
    }

    public int getLargeMargin() {
        return largeMargin;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Creates a card view for the given card type.
     *
     * @param cardType One of {@link CardType} values
     * @param listener callback to be fired when the user taps on the header or the footer
     * @param channel Channel metadata (used by CONTENTS, LIVE and TRANSACTIONAL types)
     *
     * @return card view or null if cardType value is not recognized.
     */
    public View createCard(CardType cardType, View.OnClickListener listener, QuadezoChannel channel) {
        // Stays null for any type without a builder.
        View card = null;
        switch (cardType) {
            case RECOMMENDED:
                card = createRecommendedCard();
                break;

            case LIVE:
                card = createLiveCard(channel);
                break;

            case TRANSACTIONAL:
                card = createTransactionalCard(channel);
                break;

            case CONTENTS:
                card = createContentCard(channel);
                break;

            case PROMOTIONS:
                card = createPromotionsCard();
                break;

            case RELATED_CONTENT:
                card = createRelatedContentCard();
                break;

            // EMPTY gets no header, no footer and zero padding; only its container is given a
            // height.
            case EMPTY:
                card =
                        inflateCardView("", -1, R.layout.cardview_content_linearlayout,
                                        -1, 0);
                // −1 is MATCH_PARENT, so the container fills the width and is thumbHeight tall.
                setSizeById(card, -1, thumbHeight, R.id.linear_container);
                break;

            // SEPARATION has no case above and ends up here, so createCard returns null for it.
            default:
                card = null;
                break;

        }
        // The helper checks for null, so the default case passes through without a crash.
        setHeaderFooterClickListener(card, listener);
        return card;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getTinyPadding() {
        return tinyPadding;
    }

    // Header and footer are hidden. The pager and the error panel both get contentHeight, so
    // switching to the error state keeps the card height.
    public final View createRecommendedCard() {
        View view =
                inflateCardView("", -1, R.layout.cardview_content_recommended_viewpager, -1, 0);
        setSizeById(view, -1, contentHeight, R.id.view_pager_container);

        resizeErrorView(view);
        return view;
    }

    // The header and content both use sidePadding, so the title lines up with the centred promo
    // item.
    public final View createPromotionsCard() {
        View view =
                inflateCardView(context.getString(R.string.card_promotional_title),
                        R.layout.cardview_promotions_header, R.layout.cardview_content_promotions, -1,
                        sidePadding);
        //Style
        ((LinearLayout)view.findViewById(R.id.card_view)).setOrientation(LinearLayout.VERTICAL);
        // On handsets the container height is WRAP_CONTENT, so the promo sizes itself; on tablets
        // it is fixed.
        setHeaderSize(view, promoWidth, headerHeight);
        setSizeById(view, promoWidth, promoContainerHeight, R.id.promotional_container);
        setContentPadding(view, sidePadding);
        setCardTopMargin(view, 0);
        setCardBackground(view, R.color.background_cardview_promotional);
        styleErrorPromotional(view);

        return view;

    }

    // The header padding is mediumMargin, the same inset setupRecycler gives the list, so the
    // title lines up with the first item.
    public final View createRelatedContentCard() {

        View view = inflateNewCardView(context.getString(R.string.related_content_title), R.layout.cardview_related_content_header,
                                       R.layout.cardview_content_recyclerview, -1, mediumMargin);
        //Style
        setupRecycler(view);
        setHeaderSize(view, liveWidth, cardHeight);
        setHeaderBackground(view, R.color.background_cardview_live);
        setSizeById(view, wrapHeight, thumbHeight, R.id.recycler_view);
        setCardBackground(view, R.color.background_cardview_live);
        setBottomPadding(view, padding * 2);
        return view;
    }

    // Built with a null channel, so the title starts empty; the next line replaces it with the
    // live footer link text in the live text colour.
    public final View createLiveCard(QuadezoChannel channel) {
        View view = createContentCard(null);
        setTitleWithColor(view, LiveChannelFooter.buildFooterLink(context, channel), R.color.textcolor_footer_live_cardview);
        setHeaderBackground(view, R.color.background_cardview_live);
        setCardBackground(view, R.color.background_cardview_live);
        // Runs after createContentCard has already sized the error panel. It keeps that size and
        // adds live colours on top.
        styleLiveError(view);
        setBottomPadding(view, padding * 2);
        return view;
    }

    // Identical to a content card except that the header image is made visible.
    public final View createTransactionalCard(QuadezoChannel channel) {
        View view = createContentCard(channel);
        showHeaderImage(view);
        return view;
    }

    // On a null channel the header title is an empty string.
    public final View createContentCard(QuadezoChannel channel) {
        View view =
                inflateNewCardView(channel != null ? channel.getTitleMenu() : "", R.layout.cardview_header,
                        R.layout.cardview_content_recyclerview, -1, padding);

        //Style
        setupRecycler(view);
        // The header height uses footerHeight, not headerHeight.
        setHeaderSize(view, liveWidth, footerHeight);
        setHeaderBackground(view, R.color.background_cardview);
        setSizeById(view, wrapHeight, thumbHeight, R.id.recycler_view);
        setCardTopMargin(view, 0);
        resizeErrorCard(view);
        return view;
    }

    // Both switches the card to its error panel and wires taps on it, so calling it with any
    // listener hides the content. A null view is ignored.
    public void setErrorClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.findViewById(R.id.cardview_content).setVisibility(View.GONE);
            view.findViewById(R.id.cardview_error).setVisibility(View.VISIBLE);
            view.findViewById(R.id.cardview_error).setOnClickListener(listener);
        }

    }

    // The error panel gets thumbHeight, the same height as the recycler, so the card does not jump
    // when it switches. The inner container fills it (−1 = MATCH_PARENT).
    public final void resizeErrorCard(View view) {
        View container = view.findViewById(R.id.cardview_error);
        setViewSize(container, -1, thumbHeight);
        setViewSize(view.findViewById(R.id.cardview_error_container), -1, -1);
    }

    // Only the bottom padding changes; the other three sides are kept as they are.
    public final void setBottomPadding(View view, int padding) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
    }

    // Sets only the horizontal padding and clears the top and bottom padding to 0.
    public final void setContentPadding(View view, int padding) {
        LinearLayout content = (LinearLayout) view.findViewById(R.id.cardview_content);
        content.setPadding(padding, 0, padding, 0);
    }

    // Each lookup is null-checked, so cards that lack either panel are tolerated.
    public void showContent(View view) {
        View content = view.findViewById(R.id.cardview_content);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
        }

        View error = view.findViewById(R.id.cardview_error);
        if (error != null) {
            view.findViewById(R.id.cardview_error).setVisibility(View.GONE);
        }
    }

    // errorMessage is a string resource id, which selects the TextView.setText(int) overload. The
    // description line is cleared and the error panel replaces the content.
    public void showError(View view, int errorMessage) {
        ((TextView) view.findViewById(R.id.text_card_error)).setText(errorMessage);
        ((TextView) view.findViewById(R.id.text_description_card_error)).setText("");

        view.findViewById(R.id.cardview_content).setVisibility(View.GONE);
        view.findViewById(R.id.cardview_error).setVisibility(View.VISIBLE);
    }

    // Header and footer ids of −1 hide those slots. headerText is applied only when a header
    // layout is given, and paddingHorizontal insets the header and footer but not the content.
    public final View inflateCardView(String headerText, int headerViewResId, int mainViewResId, int footerViewResId, int paddingHorizontal) {
        // With a null parent, the inflated root has no LayoutParams until a caller adds it to a
        // parent.
        View cardView = inflater.inflate(R.layout.widget_cardview, null);

        //
        // Header
        //
        LinearLayout header = (LinearLayout) cardView.findViewById(R.id.cardview_header);
        if (headerViewResId != -1) {
            View headerView = inflater.inflate(headerViewResId, null);
            if (headerView != null) {
                header.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                header.addView(headerView);
            }
            setTitle(cardView, headerText);
        } else {
            header.setVisibility(View.GONE);
        }

        //
        // Content
        //
        View contentView = inflater.inflate(mainViewResId, null);
        if (contentView != null) {
            LinearLayout content = (LinearLayout) cardView.findViewById(R.id.cardview_content);
            content.addView(contentView);
        }

        //
        // Footer
        //
        LinearLayout footer = (LinearLayout) cardView.findViewById(R.id.cardview_footer);
        // With −1 the footer is set to GONE and takes up no space.
        if (footerViewResId != -1) {
            View footerView = inflater.inflate(footerViewResId, null);
            if (contentView != null) {
                footer.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                footer.addView(footerView);
            }
        } else {
            footer.setVisibility(View.GONE);
        }

        return cardView;
    }

    // Same steps as inflateCardView, but on the widget_new_cardview shell; related-content and
    // content cards use it.
    public final View inflateNewCardView(String headerText, int headerViewResId, int mainViewResId, int footerViewResId, int paddingHorizontal) {
        View cardView = inflater.inflate(R.layout.widget_new_cardview, null);

        //
        // Header
        //
        LinearLayout header = (LinearLayout) cardView.findViewById(R.id.cardview_header);
        if (headerViewResId != -1) {
            View headerView = inflater.inflate(headerViewResId, null);
            if (headerView != null) {
                header.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                header.addView(headerView);
            }
            setTitle(cardView, headerText);
        } else {
            header.setVisibility(View.GONE);
        }

        //
        // Content
        //
        View contentView = inflater.inflate(mainViewResId, null);
        if (contentView != null) {
            LinearLayout content = (LinearLayout) cardView.findViewById(R.id.cardview_content);
            content.addView(contentView);
        }

        //
        // Footer
        //
        LinearLayout footer = (LinearLayout) cardView.findViewById(R.id.cardview_footer);
        if (footerViewResId != -1) {
            View footerView = inflater.inflate(footerViewResId, null);
            if (contentView != null) {
                footer.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
                footer.addView(footerView);
            }
        } else {
            footer.setVisibility(View.GONE);
        }

        return cardView;
    }

    // Silently skips a null view. If the view has no params yet, plain ViewGroup.LayoutParams are
    // created; otherwise the existing ones are changed in place.
    public final void setViewSize(View view, int w, int h) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }
    }

    public final void setHeaderSize(View cardView, int w, int h) {
        View header = cardView.findViewById(R.id.cardview_header);
        setViewSize(header, w, h);
    }

    public final void setSizeById(View cardView, int w, int h, int id) {
        View panel = cardView.findViewById(id);
        setViewSize(panel, w, h);
    }

    // A colour id of −1 leaves the current text colour unchanged. A missing header TextView is
    // ignored.
    public final void setTitleWithColor(View cardView, String text, int colorResourceId) {
        DecoratorTextView headerText = (DecoratorTextView) cardView.findViewById(R.id.text_card_header);
        if (headerText != null) {
            headerText.setText(text);
            if (colorResourceId != -1) {
                headerText.setTextColor(ContextCompat.getColor(context, colorResourceId));
            }
        }
    }

    public void setTitle(View cardView, String text) {
        DecoratorTextView headerText = (DecoratorTextView) cardView.findViewById(R.id.text_card_header);
        if (headerText != null) {
            headerText.setText(text);
        }
    }

    // GONE rather than INVISIBLE, so a hidden item frees its space in the header.
    public void setShowAllVisible(View cardView, boolean visible) {
        View showAllImage = cardView.findViewById(R.id.show_all_text_card_header);
        if (showAllImage != null) {
            showAllImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void showHeaderImage(View cardView) {
        View showAllImage = cardView.findViewById(R.id.image_card_header);
        if (showAllImage != null) {
            showAllImage.setVisibility(View.VISIBLE);
        }
    }

    // Colours the inner card_view, not the root passed in.
    public final void setCardBackground(View cardView, int colorResourceId) {
        View cardView2 = cardView.findViewById(R.id.card_view);
        cardView2.setBackgroundColor(ContextCompat.getColor(context, colorResourceId));
    }

    public final void setHeaderBackground(View cardView, int colorResourceId) {
        cardView.findViewById(R.id.cardview_header).setBackgroundColor(ContextCompat.getColor(context, colorResourceId));
    }

    // Listener
    public void setHeaderFooterClickListener(View cardView, View.OnClickListener listener) {
        if (cardView != null) {
            View view = cardView.findViewById(R.id.cardview_header);
            if (view != null) {
                view.setOnClickListener(listener);
            }
            view = cardView.findViewById(R.id.cardview_footer);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    // Same sizes as resizeErrorCard, with the live background and text colours added.
    public final void styleLiveError(View cardView) {
        setViewSize(cardView.findViewById(R.id.cardview_error), -1, thumbHeight);
        View container = cardView.findViewById(R.id.cardview_error_container);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.background_cardview_live));
        setViewSize(container, -1, -1);

        ((TextView) cardView.findViewById(R.id.text_card_error)).setTextColor(ContextCompat.getColor(context, R.color.textcolor_error_live_cardview));
        ((TextView) cardView.findViewById(R.id.text_description_card_error)).setTextColor(ContextCompat.getColor(context, R.color.textcolor_error_description_live_cardview));
    }

    // Uses contentHeight rather than thumbHeight for the error panel.
    public final void styleErrorPromotional(View cardView){
        setViewSize(cardView.findViewById(R.id.cardview_error), -1, contentHeight);
        View container = cardView.findViewById(R.id.cardview_error_container);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.background_cardview_promotional));
        setViewSize(container, -1, -1);
    }

    // Matches the error panel to the contentHeight used by the recommended pager.
    public final void resizeErrorView(View cardView) {
        setViewSize(cardView.findViewById(R.id.cardview_error), -1, contentHeight);
        setViewSize(cardView.findViewById(R.id.cardview_error_container), -1, -1);
    }

    // Makes the recycler a centre-snapping horizontal list, inset by mediumMargin, with
    // smallMargin spacing through LastItemSpacingDecoration.
    public final void setupRecycler(View cardView) {
        final RecyclerView recyclerView = (RecyclerView) cardView.findViewById(R.id.recycler_view);
        final SnapHelper snapHelper = new CenterSnapHelper();

        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener, so it is cleared first.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setPadding(mediumMargin, 0, mediumMargin, 0);
        // Items scroll through the side padding instead of being clipped at it.
        recyclerView.setClipToPadding(false);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));

        recyclerView.addItemDecoration(new LastItemSpacingDecoration(smallMargin));
    }

    // Forces card_view to MATCH_PARENT × WRAP_CONTENT and changes only its top margin. The cast
    // requires existing params to be LinearLayout.LayoutParams.
    public final void setCardTopMargin(View cardView, int margin) {
        LinearLayout cardView2 = (LinearLayout) cardView.findViewById(R.id.card_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView2.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardView2.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    // Does nothing if the card or adapter is null or the card has no recycler_view.
    public void bindRecycler(View cardView, final VisibleRangeListener adapter, final Breadcrumb breadcrumb) {
        if (cardView != null && adapter != null) {
            final RecyclerView recyclerView = (RecyclerView) cardView.findViewById(R.id.recycler_view);
            if (recyclerView == null) {
                return;
            }
            // Drops listeners from earlier binds, so rebinding a card does not report each swipe
            // more than once.
            recyclerView.clearOnScrollListeners();

            // On each change of the first visible item, tells the adapter the new visible range.
            // It sends a swipe event only when the breadcrumb's event type is not UNKNOWN.
            recyclerView.addOnScrollListener(new IdleScrollListener() {
                @Override
                public void onFirstVisibleItemChanged(int firstVisibleItem, int itemChangedIndex,
                                                      int lastVisibleItem) {
                    //notify to adapter change in visible range
                    adapter.onRangeChanged(firstVisibleItem, lastVisibleItem);
                    //Analytics event
                    if(breadcrumb.getEventType() != TrackingEvent.UNKNOWN){
                        AnalyticsTracker.trackSwipe(CardFactory.this.context, breadcrumb.getEventType(), itemChangedIndex,
                                                           firstVisibleItem, adapter.getVisibleIds());
                    }
                }
            });
            // The adapter must also be a RecyclerView.Adapter, or this cast fails.
            recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        }
    }
}
