/*
 * Loads a map polygon file and turns it into a KML layer for a GoogleMap. loadPolygonFile fetches
 * the stream for a URL in ioScope and posts it to polygonStream. The caller then passes that
 * stream to createKmlLayer, which parses it and posts the resulting layer. A failed load or parse
 * is only logged, so observers get nothing in that case.
 */
package com.dortatix.dortatix.ui.map

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.data.kml.KmlLayer
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.repositories.AuthorityRepository
import com.dortatix.dortatix.data.repositories.GoodsRepository
import com.dortatix.dortatix.data.repositories.MapRepository
import com.dortatix.dortatix.ui.BaseViewModel
import com.dortatix.dortatix.ui.SingleLiveEvent

import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.launch

import org.xmlpull.v1.XmlPullParserException

import timber.log.Timber

class MapViewModel(
    private val mapRepository: MapRepository,
    goodsRepository: GoodsRepository,
    authorityRepository: AuthorityRepository
) : BaseViewModel(goodsRepository, authorityRepository) {

    val polygonStream = SingleLiveEvent<InputStream>()

    val layer = SingleLiveEvent<KmlLayer>()

    fun loadPolygonFile(url: String) {
        ioScope.launch {
            val result = mapRepository.loadMapPolygon(url)
            // Only Success posts a stream. An Error result is logged.
            if (result is DataResult.Success) {
                val stream = result.data
                polygonStream.postValue(stream)
            } else if (result is DataResult.Error){
                Timber.e(result.exception, "load polygon")
            }
        }
    }

    fun createKmlLayer(googleMap: GoogleMap, inputStream: InputStream, context: Context) {
        ioScope.launch {
            try {
                // Building the layer reads and parses the whole stream, so malformed KML fails
                // here.
                val kmlLayer = KmlLayer(
                    googleMap, inputStream, context
                )
                layer.postValue(kmlLayer)
            } catch (ex: IOException) {
                Timber.e(ex, "createLayer")
            } catch (ex: XmlPullParserException) {
                Timber.e(ex, "createLayer")
            } catch (ex: Exception) {
                Timber.e(ex, "createLayer")
            }

        }
    }
}
