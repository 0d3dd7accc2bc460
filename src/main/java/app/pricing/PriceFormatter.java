/*
 * Turns price items into display text and picks among them. formatPriceLabel joins the quality
 * name, the price from formatPrice, a taxes string and the recurrence label from
 * getRecurrenceLabel. formatPrice fills the session's currency template with either a two-decimal
 * number using a comma separator or a truncated whole number, depending on usesFractionDigits.
 * Both formatting paths share one lazily built DecimalFormat. findCheapestRecurring picks the
 * lowest-priced recurring item for a user type.
 */
package app.pricing;

import android.content.Context;

import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.type.RecurrenceType;
import com.melvero.mca.gvpclient.model.type.UserType;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class PriceFormatter {
    /**
     * Built on first use by getDecimalFormat. Because the field is public and mutable, assigning
     * to it changes the format used by every later call.
     */
    public static DecimalFormat decimalFormat;

    public static String formatPriceLabel(Context context, PriceItem priceItem) {
        String formatPrice = formatPrice(priceItem);
        String string = context.getString(R.string.taxes);
        // For example, quality HD with template "%1" and price 9.9 gives "HD 9,90 <taxes>
        // (<recurrence>)". The item must be non-null here, because getQuality is called on it
        // directly.
        return priceItem.getQuality().name() + " " + formatPrice + " " + string + " (" + getRecurrenceLabel(context, priceItem) + ")";
    }

    public static String getRecurrenceLabel(Context context, PriceItem priceItem) {
        // A null item becomes UNKNOWN and reaches the default empty label. CUSTOM is the only case
        // that reads the item again, and the item cannot be null on that path.
        RecurrenceType recurrenceType = priceItem != null ? priceItem.getRecurrenceType() : RecurrenceType.UNKNOWN;
        switch (recurrenceType) {
            case DAILY:
                return context.getString(R.string.daily);
            case WEEKLY:
                return context.getString(R.string.weekly);
            case MONTHLY:
                return context.getString(R.string.monthly);
            case QUARTER:
                return context.getString(R.string.quarter);
            case HALF:
                return context.getString(R.string.half);
            case YEARLY:
                return context.getString(R.string.yearly);
            case TWODAYS:
                return context.getString(R.string.days2);
            case THREEDAYS:
                return context.getString(R.string.days3);
            case FOURDAYS:
                return context.getString(R.string.days4);
            case FIVEDAYS:
                return context.getString(R.string.days5);
            case SIXDAYS:
                return context.getString(R.string.days6);
            case CUSTOM:
                // For example, 10 recurrence days gives "10 " followed by the days string.
                return priceItem.getRecurrenceDays() + " " + context.getString(R.string.days);
            default:
                return "";
        }
    }

    public static boolean usesFractionDigits() {
        // The format's currency comes from its pt-BR symbols, so the answer depends on that
        // locale's currency and not on the item.
        return getDecimalFormat().getCurrency().getDefaultFractionDigits() > 0;
    }

    public static String formatPrice(PriceItem priceItem) {
        if (priceItem == null) {
            return "";
        }
        // The template holds "%1" where the price goes
        String userToken = GvpSession.instance.getCurrencyFormat();
        // With fraction digits, the ".00" pattern turns 9.9 into "9,90", 1234.5 into "1234,50"
        // (the pattern has no grouping), and 0.5 into ",50", because no integer digit is required.
        // Without fraction digits, 9.9 is cast down to "9". The template is read again from the
        // session on every call.
        return StringUtils.replace(userToken, "%1", usesFractionDigits() ? getDecimalFormat().format(priceItem.getPrice()) : String.valueOf((int) priceItem.getPrice()));
    }

    public static DecimalFormat getDecimalFormat() {
        if (decimalFormat == null) {
            // Splits the tag into language "pt" and country "BR" to build the Locale.
            String[] split = "pt-BR".split("-");
            Locale locale = new Locale(split[0], split[1]);
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');
            decimalFormat = new DecimalFormat(".00", decimalFormatSymbols);
        }
        return decimalFormat;
    }

    public static PriceItem findCheapestRecurring(List<? extends PriceItem> list, UserType userType) {
        PriceItem priceItem = null;
        if (list != null && !list.isEmpty()) {
            for (PriceItem priceItem2 : list) {
                // Only non-null recurring items count, and only if they are meant for the
                // requested user type or for BOTH.
                if (priceItem2 != null && priceItem2.isRecurring() && (priceItem2.getUserType() == userType || priceItem2.getUserType() == UserType.BOTH)) {
                    // Because the comparison uses <=, the last item in list order wins when
                    // several share the lowest price. The result is null for a null or empty list,
                    // or when no item qualifies.
                    if (priceItem == null || priceItem2.getPrice() <= priceItem.getPrice()) {
                        priceItem = priceItem2;
                    }
                }
            }
        }
        return priceItem;
    }
}
