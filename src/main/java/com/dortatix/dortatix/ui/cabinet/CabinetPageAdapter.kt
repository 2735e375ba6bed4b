/*
 * Pager adapter for the two cabinet tabs. It builds one PersonalInfoFragment and one
 * HistoryFragment up front and hands them out by position constant. Page count and titles both
 * come from tabTitles, which holds string resource ids.
 */
package com.dortatix.dortatix.ui.cabinet

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CabinetPageAdapter(
    val tabTitles: Array<Int>,
    val context: Context,
    fragmentManager: FragmentManager,
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val personalInfoFragment = PersonalInfoFragment.newInstance()
    private val historyFragment: HistoryFragment = HistoryFragment.newInstance()

    /**
     * Only positions 0 and 1 are mapped. A tabTitles array longer than two makes the pager ask for
     * a page that throws IllegalArgumentException.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            POSITION_FRAGMENT_PERSONAL_INFO -> personalInfoFragment
            POSITION_FRAGMENT_HISTORY -> historyFragment
            else -> throw IllegalArgumentException("Invalid tab position $position")
        }
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(tabTitles [position])
    }
}
