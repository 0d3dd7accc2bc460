package e.g.a.b.o.menu;

import app.gvp.error.GvpError;

/**
 * Has no state; createAction is its only member.
 */
public class ActionFactory {

	// Not implemented: always fails with a NullPointerException.
	public GvpError createAction() {
		throw null;
	}

}
