/*
 * Two-outcome action callback: the action is either cancelled or confirmed.
 */
package e.g.a.b.o.menu.listener;

public interface ActionCallback {

	public abstract void onCancel();

	public abstract void onConfirm();

}
