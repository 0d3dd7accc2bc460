/*
 * Shows discovered devices in a RecyclerView, keeping only those the condition accepts. Each
 * LiveData emission arrives while the given lifecycle allows it and goes through the discoverList
 * setter. The setter filters the list, reports whether it is empty and redraws all rows. Each row
 * shows a device's name and icon and passes taps to onDeviceClicked.
 */
package com.melvero.mca.go.send2tv.view.discover

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.inflate
import com.melvero.mca.go.send2tv.LoggerSend2TV
import com.melvero.mca.go.send2tv.setDeviceIcon
import com.melvero.mca.go.send2tv.view.pairer.Send2TVDisplayDevice
import com.tid.enjoy.R

class Send2TVDiscoverAdapter (
    private val lifecycle: Lifecycle,
    listener: LiveData<List<Send2TVDisplayDevice>>,
    private val condition: (Send2TVDisplayDevice) -> Boolean,
    private var isEmptyList: (Boolean) -> Unit,
    private var onDeviceClicked: (Send2TVDisplayDevice) -> Unit
) : RecyclerView.Adapter<Send2TVDiscoverAdapter.S2TVDiscoverViewHolder>(), LoggerSend2TV {
    private val TAG = javaClass.simpleName

    // Only devices accepted by the condition are kept
    var discoverList: List<Send2TVDisplayDevice> = listOf()
        set(value) {
           // For example, if three devices arrive and the condition accepts one of them, the list
           // has one row.
           field = value.filter(condition)
           // This runs on every assignment and before the redraw, so a null or empty emission
           // reports true.
           isEmptyList(field.isEmpty())
           notifyDataSetChanged()
        }

    init {
        // The lifecycle is wrapped as a LifecycleOwner, so updates arrive only while it is at
        // least started, and observation ends when it is destroyed.
        listener.observe(LifecycleOwner { lifecycle }, Observer { list ->
            log("[${TAG}] Discovered devices $list")
            // A null emission is treated as an empty list.
            discoverList = list ?: listOf()
        })
    }

    override fun getItemCount(): Int {
        return discoverList.size
    }

    override fun onBindViewHolder(holder: S2TVDiscoverViewHolder, position: Int) {
        holder.bind(discoverList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): S2TVDiscoverViewHolder {
        return S2TVDiscoverViewHolder(parent.inflate(R.layout.item_s2tv_discover_device))
    }

    inner class S2TVDiscoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val deviceName: TextView = itemView.findViewById(R.id.tv_device_name)
        private val deviceIcon: ImageView = itemView.findViewById(R.id.iv_device_icon)

        fun bind(device: Send2TVDisplayDevice) {
            deviceName.text = device.name
            deviceIcon.setDeviceIcon(device.type)
            // The listener is replaced on each bind, so a recycled row reports the device it now
            // shows.
            itemView.setOnClickListener{onDeviceClicked(device)}
        }
    }

}
