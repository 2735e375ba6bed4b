package com.dortatix.dortatix.ui

import android.content.Context
import android.net.wifi.WifiManager
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.data.repositories.GoodsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import timber.log.Timber

/**
 * Key of the language res string in DomainWorker's output Data; readers of that output must use
 * the same key.
 */
const val LANGUAGE_RES_NAME = "LANGUAGE"

class DomainWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params),
    KoinComponent {
    private val goodsRepository: GoodsRepository by lazy { getKoin().rootScope.get() }
    private val remoteData: RemoteData by lazy { getKoin().rootScope.get() }
    private val sp: SharedPreferenceSettings by lazy { getKoin().rootScope.get() }

    /**
     * Output Data is set only when every step succeeds; any early return leaves it null, which
     * yields Result.failure.
     */
    override suspend fun doWork(): Result {
        var data: Data? = null
        withContext(Dispatchers.IO) {

            // A missing WifiManager ends the work with failure.
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

            wifiManager ?: return@withContext
            // Example: ipInt 0x0100A8C0 gives 192.168.0.1.
            val ipInt = wifiManager.connectionInfo.ipAddress
            // Local address from the little-endian int, used when the public IP is unavailable
            val ipClient = String.format(
                "%d.%d.%d.%d",
                ipInt and 0xff,
                ipInt shr 8 and 0xff,
                ipInt shr 16 and 0xff,
                ipInt shr 24 and 0xff,
            )

            // A test IP saved in the developer settings comes first, then the public IP; an error
            // or a null ip in the response falls back to the local address.
            val ip = sp.getTestIp().takeIf { it.isNotEmpty() } ?: when (val ipFromServer = remoteData.getPublicIp()) {
                is NetworkResult.Success -> ipFromServer.data?.ip ?: ipClient
                is NetworkResult.Error -> ipClient
            }

            val domain = when (val domainData = goodsRepository.getDomain(ip)) {
                is DataResult.Success -> domainData.data
                is DataResult.Error -> {
                    // A failed domain lookup is logged and the work fails.
                    Timber.e(domainData.exception, "get domain")
                    return@withContext
                }
            }
            // The language the user chose (LANGUAGE_ID, "000" until then) stays; the domain's
            // applies while none is chosen.
            val language =
                goodsRepository.getLanguages().filter { it.id == sp.languageId || sp.languageId == "000" && it.id == domain.lang }

            // No such language means failure, and getCurrency is never reached.
            if (language.isEmpty()) return@withContext
            goodsRepository.getCurrency(language.first().id)

            data = Data.Builder().putString(LANGUAGE_RES_NAME, language.first().res).build()
        }

        return data?.let {
            Result.success(it)
        } ?: kotlin.run {
            Result.failure()
        }
    }

}
