/*
 * Receives raw MotionEvents split into down, move and up phases, each returning a boolean.
 */
package app.ui.touch;

import android.view.MotionEvent;

public interface TouchListener {

  public boolean onTouchDown(MotionEvent event);

  public boolean onTouchMove(MotionEvent event);

  public boolean onTouchUp(MotionEvent event);
}
