/*
 * Declares three callbacks for content being shown, hidden or destroyed.
 */
package app.subscription.listener;

public interface LifecycleListener
{
   void onShow();

   void onHide();

   void onDestroy();
}
