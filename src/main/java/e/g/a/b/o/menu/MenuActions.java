package e.g.a.b.o.menu;

import android.view.Menu;
import android.view.MenuItem;

import com.melvero.mca.go.common.activities.BaseActivity;

import app.model.vod.VodPlayableItem;

/**
 * Options menu hooks: no items are added and selections are not handled.
 */
public class MenuActions {


	/**
	 * Returning false leaves the selection unhandled, so other handlers can still process it.
	 */
	public static boolean onMenuItemSelected(BaseActivity activity, MenuItem item, VodPlayableItem playableItem) {
		return false;
	}

	/**
	 * Returning true lets the menu be shown, although it has no items.
	 */
	public static boolean createMenu(BaseActivity baseActivity, Menu menu) {
		return true;
	}


}
