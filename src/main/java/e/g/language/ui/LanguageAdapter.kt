/*
 * Shows LanguageBean entries as radio buttons in a RecyclerView and keeps the selection in each
 * bean's mutable isChecked flag. Clicks are only forwarded to the supplied listener. The caller
 * then calls updateSelection with the chosen code, which rewrites the flags but does not notify
 * the adapter, so the caller must also refresh the list. getSelectedLanguageCode reads the current
 * choice back from the same flags.
 */
package e.g.language.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.tid.enjoy.R
import e.g.language.model.LanguageBean

class LanguageAdapter(private val languages: List<LanguageBean>?, private val onClickListener: (LanguageBean?) -> Unit) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder?>() {

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout without this radio button fail as soon as a holder is created.
         */
        val radioButton: RadioButton = view.findViewById(R.id.radio_button_preference_language)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preference_language, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        // A null list never gets here, because getItemCount then reports 0 items.
        val language: LanguageBean? = languages?.get(position)
        // capitalize upper-cases only the first character, so "español" shows as "Español"; a null
        // name shows as empty text.
        holder.radioButton.text = language?.displayLanguage?.capitalize() ?: ""
        holder.radioButton.isChecked = language?.isChecked ?: false
        // The listener is set again on every bind because holders are recycled; without this a
        // reused button would report the bean it showed before.
        holder.radioButton.setOnClickListener {
            language?.let { it1 -> onClickListener(it1) }
        }
    }

    override fun getItemCount(): Int {
        return languages?.size ?: 0
    }

    /**
     * Scans in list order and returns the first checked bean's code; with nothing checked or a
     * null list it returns an empty string, not null.
     */
    fun getSelectedLanguageCode(): String? {
        languages?.forEach { bean ->
            if (bean.isChecked) {
                return bean.iso639_2
            }
        }
        return ""
    }

    fun updateSelection(selectedCode: String?) {
        languages?.forEach { bean ->
            bean.isChecked = selectedCode == bean.iso639_2
        }
    }
}
