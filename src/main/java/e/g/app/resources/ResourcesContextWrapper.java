/*
 * Wraps a Context so that resource lookups first ask I18nManager for a value keyed by the
 * resource's entry name and fall back to the packaged Android resources. The constructor copies
 * the base context's assets, display metrics and configuration into one CustomResources object,
 * which getResources returns on every call. Each overridden getter in CustomResources follows the
 * same path: it resolves the entry name, queries I18nManager, returns a found value, and otherwise
 * delegates to the superclass.
 */
package e.g.app.resources;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import app.i18n.I18nManager;

/**
 * Resources Context Wrapper
 *
 */
public class ResourcesContextWrapper extends ContextWrapper {

    /**
     * Created once per wrapper in the constructor; every getResources call hands out this same
     * object.
     */
    public CustomResources resources;

    public ResourcesContextWrapper(Context base) {
        super(base);
        Resources res = base.getResources();
        resources = new CustomResources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    public class CustomResources extends Resources {

        public CustomResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        @Override
        public int getInteger(int id) {
            // getResources here resolves to the outer wrapper, so it returns this same object; -1
            // means no override, so a localized value of -1 can never be served and falls back to
            // the packaged integer.
            int i18nInteger = I18nManager.getInstance().getInteger(getResources().getResourceEntryName(id));
            if (i18nInteger != -1) {
                return i18nInteger;
            }
            return super.getInteger(id);
        }

        @NonNull
        @Override
        public String getString(int id) {
            // A null result means no override, so the packaged string is returned.
            String i18nString = I18nManager.getInstance().getString(getResources().getResourceEntryName(id));
            if (i18nString != null) {
                return i18nString;
            }
            return super.getString(id);
        }

        @Override
        public String[] getStringArray(int id) {
            // A null array means no override; a found array is returned as is.
            String[] i18nStringArray = I18nManager.getInstance().getStringArray(getResources().getResourceEntryName(id));
            if (i18nStringArray != null) {
                return i18nStringArray;
            }
            return super.getStringArray(id);
        }

        @Override
        public CharSequence getText(int id) {
            // Uses the string lookup, so an override replaces any styled packaged text with plain
            // text.
            String i18nString = I18nManager.getInstance().getString(getResources().getResourceEntryName(id));
            if (i18nString != null) {
                return i18nString;
            }
            return super.getText(id);
        }

        @Override
        public CharSequence[] getTextArray(int id) {
            // A found value becomes a one-element array; for example, an override "Hi" returns
            // {"Hi"} regardless of the packaged array's length.
            String i18nString = I18nManager.getInstance().getString(getResources().getResourceEntryName(id));
            if (i18nString != null) {
                return new String[]{i18nString};
            }
            return super.getTextArray(id);
        }

        @Override
        public CharSequence getText(int id, CharSequence def) {
            // Without an override, super keeps its usual behaviour of returning def when the
            // resource is missing.
            String i18nString = I18nManager.getInstance().getString(getResources().getResourceEntryName(id));
            if (i18nString != null) {
                return i18nString;
            }
            return super.getText(id, def);
        }

    }

}
