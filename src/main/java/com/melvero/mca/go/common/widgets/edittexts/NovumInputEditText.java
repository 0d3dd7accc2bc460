/*
 * A Material TextInputEditText that, on creation, takes its hint or text from the attributes, sets
 * the regular-weight typeface from FontUtils, and installs an insertion action-mode callback. The
 * typeface is set in code, so any font given in XML is replaced. The callback is installed only on
 * one API level; on every other version the default insertion menu is left as it is.
 */
package com.melvero.mca.go.common.widgets.edittexts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;

import app.ui.typography.FontWeight;
import app.common.FontUtils;
import app.common.TextStyler;

public class NovumInputEditText extends TextInputEditText {
  public NovumInputEditText(Context context) {
    super(context);
    applyAttributes(context, null);
    installActionModeCallback();
  }

  public NovumInputEditText(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
    installActionModeCallback();
  }

  public NovumInputEditText(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(context, attrs);
    installActionModeCallback();
  }

  /**
   * Called from each constructor before the callback is installed; final so that constructor call
   * cannot reach a subclass override.
   */
  public final void applyAttributes(Context context, AttributeSet attrs) {
    TextStyler.INSTANCE.applyHintOrText(this, attrs);
    Typeface typeface = FontUtils.loadTypeface(
        context, FontWeight.REGULAR
    );
    setTypeface(typeface);
  }

  // Hides the autofill entry from the insertion menu on Android 8.1
  public final void installActionModeCallback() {
    // The check is exact equality, so API 27 alone gets the callback, and neither lower nor higher
    // levels do.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
      setCustomInsertionActionModeCallback(new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode,
                                          Menu menu) {
          // Returning true lets the action mode start, so the insertion menu still appears.
          return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode,
                                           Menu menu) {
          // findItem returns null when the menu has no autofill entry, so the item is hidden only
          // when it is present.
          MenuItem item = menu.findItem(android.R.id.autofill);
          if (item != null) item.setVisible(false);
          return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode,
                                           MenuItem menuItem) {
          // Returning false leaves clicks on the remaining items to the default handling.
          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
      });
    }
  }
}
