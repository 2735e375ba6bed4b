/*
 * Builds the app's start screen: a two-column category grid, a banner with an order button, and
 * toolbar buttons for location, phone contacts and language. StartViewModel supplies the data
 * through LiveData, which is observed with the view lifecycle so updates stop when the view is
 * destroyed. onViewCreated wires the views, registers the observers and starts the language,
 * location, settings and product-cache loads. After that it checks a pending deep link held by
 * MainActivity. One-shot alerts are reset to null after they are shown, and the deep link is
 * cleared once it has been routed.
 */
package com.dortatix.dortatix.ui.start

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortatix.dortatix.FirebaseLogs
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.PurchaseLog
import com.dortatix.dortatix.R
import com.dortatix.dortatix.data.model.NewsAlertPopup
import com.dortatix.dortatix.navigateDeepLinkDetails
import com.dortatix.dortatix.ui.DialogAlertAction
import com.dortatix.dortatix.ui.DialogRate
import com.dortatix.dortatix.ui.DialogView
import com.dortatix.dortatix.ui.filters.DialogWindow
import com.dortatix.dortatix.ui.loadImageFitCenterCrop
import org.json.JSONObject
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import java.nio.charset.StandardCharsets

/**
 * Bundle key for the category id; senders and readers must share it.
 */
const val CATEGORY_ID: String = "categoryId"

class StartFragment : Fragment(),DialogWindow {

    /**
     * Resolved through Koin on first access, which happens in onViewCreated.
     */
    val viewModel: StartViewModel by lazy { getViewModel<StartViewModel>() }
    private val analytics: FirebaseLogs by lazy {getKoin().get<FirebaseLogs>()}
    /**
     * Null when the fragment is detached or hosted by another activity type, so every safe call
     * through it is skipped in that case.
     */
    private val mainActivity:MainActivity?   get() =  this.activity as? MainActivity
    /**
     * Built by Koin with the hosting activity as its parameter; requireActivity throws if this is
     * first read while the fragment is detached.
     */
    private val dialogRate by lazy {getKoin().get<DialogRate>(){ parametersOf(requireActivity()) }}
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

       val activityBar =  (this.activity as? AppCompatActivity)
        activityBar?.supportActionBar?.hide()

           mainActivity?.findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility = View.VISIBLE
        // Any non-empty language value recreates the activity, which also rebuilds this fragment
        // so new resources apply; null or empty values are ignored.
        mainActivity?.domainLanguage?.observe(viewLifecycleOwner){
            if(!it.isNullOrEmpty()){
                this.activity?.recreate()
            }
        }

        val recycler = view.findViewById<RecyclerView>(R.id.categoryRv)
        recycler.layoutManager = GridLayoutManager(context,2)
        recycler.addItemDecoration(CategorySpacesItemDecoration(resources.getDimensionPixelSize(R.dimen.spacing_recycler_category)))
        recycler.adapter = CategoriesAdapter()
        recycler.setHasFixedSize(true)
        (recycler.adapter as CategoriesAdapter).onItemClick = {
            this.navigateToCategory(it.id)
        }
        view.findViewById<Button>(R.id.orderBtn).setOnClickListener {
            this.navigateToCategory(viewModel.getDefaultCategory())
        }
        (this.activity as? AppCompatActivity)?.supportActionBar?.title = ""

        viewModel
            .category
            .observe(viewLifecycleOwner, Observer {
                (recycler.adapter as CategoriesAdapter)
                    .updateData(it)
            })

        // Each banner field is optional; a null field leaves the layout's current image or text in
        // place.
        viewModel.banner.observe(viewLifecycleOwner, Observer{
            it.image?.let { banner -> view.findViewById<ImageView>(R.id.banner).loadImageFitCenterCrop(banner) }
            it.button?.let {  view.findViewById<Button>(R.id.orderBtn).text = it }
            it.title?.let { view.findViewById<TextView>(R.id.titleTv).text = it }
            it.description?.let { view.findViewById<TextView>(R.id.descriptionTv).text = it }
        })

        viewModel.loaderIsVisible.observe(viewLifecycleOwner, Observer { isVisible->
            view.findViewById<ProgressBar>(R.id.start_progress_bar).visibility = if(isVisible) View.VISIBLE else View.GONE
        })

        // начальная инициализация
        viewModel.getLanguages()
        viewModel.getLocations()
            view.findViewById<AppBarLayout>(R.id.toolbar_start).findViewById<ImageView>(R.id.place_butn).setOnClickListener {
            this.createLocationsDialog()
        }


        view.findViewById<AppBarLayout>(R.id.toolbar_start).findViewById<ImageView>(R.id.phoneButn).setOnClickListener {
            // телефоны выбранного города разделены символом "|"
            val phones = viewModel.selectedCity.value?.phones?.split("|")?.filter { it.isNotEmpty() } ?: emptyList()
            DialogView(requireActivity(), R.string.contacts,R.string.chooseContact, phones,this::callPhone).show()
        }
        view.findViewById<AppBarLayout>(R.id.toolbar_start).findViewById<ImageView>(R.id.languageButn).setOnClickListener {
            this.createLanguageWindow()
        }

        viewModel.newsAlert.observe(viewLifecycleOwner, Observer { alert->
            alert?.let {

                // Opening news only closes the dialog, and opening a category navigates from this
                // fragment.
                DialogAlertAction(requireActivity(),it).apply {
                    onNewsOpen = {
                        cancel()
                    }
                    onCategoryOpen= {category->
                         this@StartFragment.navigateToCategory(category)
                    }
                    // The non-null assertion throws if the host activity is not MainActivity.
                    onProfileOpen = mainActivity!!::navigateToCabinet
                    show()
                }
                // Resetting to null marks the alert as consumed, so redelivery after a
                // configuration change hits the null check and shows nothing.
                viewModel.newsAlert.postValue(null)
            }
        })
        // если заказ оформлен, необходимо показать ответ сервера
        viewModel.orderAlert.observe(viewLifecycleOwner, Observer { alert->
            alert?.let {
                // An order response is wrapped as a popup so it uses the same dialog as news.
                DialogAlertAction(requireActivity(), NewsAlertPopup.from(it)).apply {
                    show()
                }

                viewModel.orderAlert.postValue(null)
            }
        })
        viewModel.loadAllSettings()

        // A false result offers the user a retry dialog; true does nothing here.
        viewModel.isSettingsGot.observe(viewLifecycleOwner, {isSettingsGot->
            if(!isSettingsGot){
                createRepeatDialog()

            }
        })
        viewModel.loadAllProductsToCache()

        view.findViewById<ImageView>(R.id.logo).setOnClickListener {
            Navigation.findNavController(view).navigate(StartFragmentDirections.openSettingsFragment())
        }

        // собираем URI и в зависимости от этого совершаем действие
        // выбираем категорию, показываем продукт...

        if(dialogRate.isRateCanBeShowed()){
            dialogRate.show()
        }
        // Runs last, after every observer is registered and the loads have started.
        checkOrderUri()

    }

    /**
     * Routes the activity's stored deep link by host: category and product use the id query
     * parameter, and payment goes to the order success screen.
     */
    private fun checkOrderUri(){

        val ctx = (this.activity as? MainActivity)
        val uri = ctx?.deepLinkUri
        val path = uri?.path
        when(uri?.host){

            "category" ->{
                val id = uri.getQueryParameter("id")
                 id?.let { navigateToCategory(it) }
            }
            "product"->{
                val id = uri.getQueryParameter("id")
                id?.let { this.view?.navigateDeepLinkDetails(it) }
            }
            "payment"->{
                var orderId = uri.getQueryParameter("id")
                if(path =="/success") {
                var orderNumber: String? = null
                // взять номер заказа и сумму оплаты из подписи
                try {
                    // The sign parameter uses "~", "_" and "-" in place of the Base64 characters
                    // "=", "/" and "+"; for example "ab-_~" becomes "ab+/=" before it is decoded
                    // with the default flags.
                    orderNumber = uri.getQueryParameter("sign")

                        ?.replace("~", "=")
                        ?.replace("_", "/")
                        ?.replace("-", "+")

                    orderNumber = String(
                        Base64.decode(
                            orderNumber,
                            0
                        ), StandardCharsets.UTF_8
                    )


                    // The decoded JSON must hold id, summ and currency. JSONObject.get throws for
                    // a missing key, and the outer catch then skips logging and falls back to the
                    // id parameter.
                    val jsonOrder = JSONObject(orderNumber)
                    orderNumber = jsonOrder.get("id")?.toString()
                        // A non-numeric summ is logged as 0.0; a missing currency becomes an empty
                        // string.
                        val price = (jsonOrder.get("summ")?.toString()?.toDoubleOrNull() ?: 0.0).toDouble()
                        val currency = jsonOrder.get("currency")?.toString()?.uppercase() ?: ""
                        val purchaseLog = PurchaseLog(price, currency, "card")
                        analytics.logFacebook(purchaseLog)
                        analytics.logFirebase(purchaseLog)

                if(!orderNumber.isNullOrEmpty()) {
                    // Clearing orderId stops the id-based navigation below from running a second
                    // time after a successful card navigation.
                    orderId = null
                    try {
                        navigateToSuccessOrder(orderNumber, card = true)
                    }
                    catch (ex:java.lang.Exception){

                    }
                }
                }
                catch (ex:java.lang.Exception){

                }
            }
                // Reached for every payment path, including non-success paths and a failed sign
                // decode, and shown with card = false.
                if(!orderId.isNullOrEmpty())
                navigateToSuccessOrder(orderId, false)
            }


        }

        // Cleared so the same link is not handled again when this fragment's view is recreated.
        ctx?.deepLinkUri = null
    }

    private fun navigateToSuccessOrder(orderNumber:String, card:Boolean){
        // The order number is converted to Long; non-numeric text throws NumberFormatException.
        Navigation.findNavController(requireView())
            .navigate(StartFragmentDirections.actionStartFragment2ToSuccessOrderFragment2(orderNumber.toLong(), card))
    }

    private fun navigateToCategory(categoryid:String) {
        // The category screen reads the id under the shared CATEGORY_ID key.
        val bundle = bundleOf(CATEGORY_ID to categoryid)
        Navigation.findNavController(requireView())
            .navigate(R.id.action_startFragment2_to_nested_category, bundle)
    }
    fun callPhone(phone:String)
    {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is required.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data="tel:$phone".toUri()
        requireContext().startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts, including when the user comes back from a category
        // screen, so the view model's category is cleared each time.
        viewModel.cleanCategory()
    }

}
