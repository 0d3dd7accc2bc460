package com.melvero.mca.go.subscriptions.activities

import android.os.Bundle
import subscriptions.ui.SubscriptionsFragment
import com.melvero.mca.go.common.activities.BaseActivity
import com.tid.enjoy.R

/**
 * Activity to display the user's subscriptions info
 */
class SubscriptionsActivity : BaseActivity() {

    companion object {
        val TAG: String = SubscriptionsActivity::class.java.simpleName
    }

    // Widgets related
    lateinit var fragment: SubscriptionsFragment

    /**
     * Callback called when the fragment back stack is cleared (popping the current fragment)
     */
    override fun onBackStackCleared() {

        // Update title
        updateToolbarForTitle(getCurrentDrawerTitle())
        // Default view
        fragment.showLoadingState()
    }

    /**
     * The drawer is locked on this screen.
     */
    override fun hasDrawerLock(): Boolean {
        return true
    }

    /**
     * Overrides `Activity.onCreate`
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        updateToolbarForTitle(getCurrentDrawerTitle())

        // Assigned before the transaction so onBackStackCleared can use this lateinit field; a
        // back-stack callback before this line would throw.
        fragment = SubscriptionsFragment.createFragment()
        // The current drawer title is used as the fragment's tag.
        fragmentManager.beginTransaction()
                .add(R.id.content_fragment, fragment, getCurrentDrawerTitle())
                .commit()

    }
}
