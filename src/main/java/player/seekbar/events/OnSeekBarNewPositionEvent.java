/*
 * Immutable value that carries one seek bar progress value. Equality and the hash code depend only
 * on progress, so two events with the same progress compare equal.
 */
package player.seekbar.events;

public final class OnSeekBarNewPositionEvent {
   public final int progress;

   public OnSeekBarNewPositionEvent(int progress) {
      this.progress = progress;
   }

   public final int getProgress() {
      return this.progress;
   }

   @Override
   public String toString() {
      return "OnSeekBarNewPositionEvent(progress=" + this.progress + ")";
   }

   @Override
   public int hashCode() {
      // The progress itself serves as the hash, which stays consistent with equals.
      return this.progress;
   }

   @Override
   public boolean equals(Object o) {
      if(this != o) {
         if(o instanceof OnSeekBarNewPositionEvent) {
            OnSeekBarNewPositionEvent other = (OnSeekBarNewPositionEvent)o;
            if(this.progress == other.progress) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
