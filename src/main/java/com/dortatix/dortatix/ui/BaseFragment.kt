package com.dortatix.dortatix.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * A fragment whose screen work goes in setup(), called once its view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun setup()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setup()
    }
}
