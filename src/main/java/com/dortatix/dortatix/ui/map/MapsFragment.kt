/*
 * Shows a Google map centred on a city and draws a KML polygon layer obtained through
 * MapViewModel. A "lat,lng" centre string and a polygon URL come from navigation arguments; the
 * URL is loaded only after the map callback fires. The view model publishes a stream, which
 * becomes a layer via createKmlLayer, and that layer is drawn with a name-showing click handler.
 * The mapIsReady flag gates both observers.
 */
package com.dortatix.dortatix.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.observe
import androidx.navigation.Navigation
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.dortatix.dortatix.R
import com.dortatix.dortatix.ui.showMessage
import java.io.IOException
import org.koin.android.ext.android.inject
import timber.log.Timber

class MapsFragment : Fragment() {
    var mapIsReady = false
    private val mapViewModel:MapViewModel by inject()
    private lateinit var googleMap: GoogleMap
    private var city: LatLng? = null
    /**
     * Runs after getMapAsync at the end of onViewCreated, so city is already parsed here; a null
     * city leaves the camera unmoved.
     */
    private val callback = OnMapReadyCallback { map ->
        googleMap = map
        mapIsReady = true
        city?.let {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(it))
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 10f))
        }
        // Loading starts only once the map exists, so the observers below pass their mapIsReady
        // check.
        arguments?.let {
            val polygonKmlUrl = MapsFragmentArgs.fromBundle(it).polygonUrl
            mapViewModel.loadPolygonFile(polygonKmlUrl)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_maps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        arguments?.let {
            // For example "52.5,13.4" splits into two parts that become latitude 52.5 and
            // longitude 13.4; extra parts are ignored.
            val cityCenterLatLng = MapsFragmentArgs.fromBundle(it).cityCentter.split(",")
            // A missing or non-numeric part is logged and leaves city null instead of crashing the
            // view.
            try {
                val latitude = cityCenterLatLng[0]
                val longitude = cityCenterLatLng[1]
                city = LatLng(latitude.toDouble(), longitude.toDouble())
            } catch (e: Exception) {
                Timber.e(e, "Create city latlng from coodinate")
            }
            requireView().findViewById<ImageButton>(R.id.toolbarBackFromMap)
                .setOnClickListener {
                    val navController = Navigation.findNavController(requireView())
                    navController.popBackStack()
                }
        }

        // Adds each emitted layer and shows a clicked feature's "name" property when it has one;
        // errors are only logged.
        mapViewModel.layer.observe(viewLifecycleOwner) { layer ->
            try {
                if (mapIsReady) {
                    layer.addLayerToMap()
                    layer.setOnFeatureClickListener {
                        if (it.hasProperty("name"))
                            view.showMessage(
                                it.getProperty("name")
                            )
                    }
                }
            } catch (e: Exception) {
                Timber.e("Try to parse kml ${e.message}")
            }
        }

        // The view model turns each stream into a layer, which arrives on the layer observer
        // above.
        mapViewModel.polygonStream.observe(viewLifecycleOwner, Observer {stream->
            if (mapIsReady){
                mapViewModel.createKmlLayer(googleMap, stream, requireContext())
            }
        })
        mapFragment?.getMapAsync(callback)

    }

    override fun onDestroyView() {
        // Cleared first so any later emission skips the map being torn down.
        mapIsReady = false
        mapViewModel.polygonStream.value?.let {
            try {
                it.close()
                // Inside the same try, so the layer stays if closing the stream throws.
                mapViewModel.layer.value?.removeLayerFromMap()
            } catch (e: IOException) {
                Timber.e(e, "Try close map stream")
            } catch (e: Exception) {
                Timber.e(e, "Try close map stream")
            }
        }

        super.onDestroyView()
    }

}
