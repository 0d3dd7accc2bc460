/*
 * A compound section view that inflates its own title and device list, and lets callers set the
 * section title and the list's adapter.
 */
package com.melvero.mca.go.send2tv.view.discover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tid.enjoy.R

class Send2TVDiscoverSectionLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttribute: Int = 0
): ConstraintLayout(context, attributeSet, defStyleAttribute){

    private val rvDevices: RecyclerView
    private val tvSectionName: TextView

    init {
        // With attachToRoot true, the layout's children are added to this view, and the call
        // returns this view itself.
        val mainView= LayoutInflater.from(context).inflate(R.layout.item_s2tv_discover_section,this, true)
        rvDevices = mainView.findViewById(R.id.rv_discover_devices)
        tvSectionName = mainView.findViewById(R.id.tv_section_name)
    }

    fun setAdapter(adapter: Send2TVDiscoverAdapter){
       rvDevices.adapter = adapter
    }

    /**
     * getText is used so that styling in the string resource is kept.
     */
    fun setSectionTitle(@StringRes titleRes: Int){
        tvSectionName.text = context.getText(titleRes)
    }
}
