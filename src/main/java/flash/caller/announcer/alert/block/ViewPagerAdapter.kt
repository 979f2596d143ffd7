/*
 * Feeds the three main pages to a FragmentPagerAdapter that resumes only the page on screen.
 */
package flash.caller.announcer.alert.block

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import flash.caller.announcer.alert.block.places.screens.place.PlacesFragment

/** MainScreen's pages, in the order of its tabs: home, blocked, places. */
class ViewPagerAdapter(fm: FragmentManager, context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Must equal the number of pages getItem hands out.
     */
    override fun getCount() = 3

    /**
     * Every position other than 0 and 1 gives PlacesFragment, so 2 is the places page.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> HomeFragment()
        1 -> BlockedFragment()
        else -> PlacesFragment()
    }
}
