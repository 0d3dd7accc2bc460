/*
 * Declares a selection callback carrying label, id and saved-quality flag, plus label and dismiss.
 */
package app.downloads.cover;

    public interface PlaybackListener {
        void onSelected(String label, int id, boolean qualitySaved);

        String getLabel();

        void dismiss();
    }
