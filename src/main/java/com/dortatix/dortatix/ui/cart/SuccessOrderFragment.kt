/*
 * Shows the order result screen, which is opened with a SuccessOrderFragmentArgs bundle. The
 * screen displays the order number and a thanks or failure text chosen by isSuccess. The same flag
 * goes to DialogRate, and the OK button may show that dialog before popping this screen off the
 * back stack. isScreenShown is set in onStop and checked in onStart, so the screen closes itself
 * when the user returns to it after it has left the foreground.
 */
package com.dortatix.dortatix.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.DialogRate
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SuccessOrderFragment : Fragment() {
    /**
     * Koin resolves the dialog lazily, using the hosting activity as its parameter, so it can only
     * be used while the fragment is attached.
     */
    private val dialogRate: DialogRate by inject { parametersOf(requireActivity()) }
    private var isSuccess = false
    private var isScreenShown = false
    /**
     * Looked up from the fragment's own view, so it must not be read before onViewCreated.
     */
    private val navController: NavController? by lazy { Navigation.findNavController(requireView()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sucsess_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments, the texts stay as they are in the layout, isSuccess stays false and
        // DialogRate is not told anything.
        arguments?.let {
            val id = SuccessOrderFragmentArgs.fromBundle(it).id
            requireView().findViewById<TextView>(R.id.orderNumber).text = "№ $id"
            isSuccess = SuccessOrderFragmentArgs.fromBundle(it).isSuccess
            dialogRate.setRateOnLaunch(isSuccess)
            requireView().findViewById<TextView>(R.id.orderText).text =
                if (isSuccess) {
                    getString(R.string.thanksTitleTv)
                } else {
                    getString(R.string.failTitleTv)
                }
        }

        requireView().findViewById<Button>(R.id.okBtn).setOnClickListener {
            if (dialogRate.isRateCanBeShowed()) {
                dialogRate.show()
            }
            navController?.popBackStack()
        }
    }

    override fun onStart() {
        super.onStart()
        // This is true only after an earlier onStop, for example when the user comes back from
        // another app. The first onStart leaves the screen open.
        if (isScreenShown) {
            navController?.popBackStack()
        }
    }

    override fun onStop() {
        super.onStop()
        isScreenShown = true
    }
}
