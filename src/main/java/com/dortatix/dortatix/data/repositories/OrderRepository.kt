/*
 * Sends order-related requests to the backend and converts their results for the UI. Each of the
 * three calls builds a multipart form whose op field names the operation, posts it through
 * RemoteData and turns NetworkResult into DataResult, treating a null success payload as an error.
 * Domain and language come from SharedPreferenceSettings and the client id from the user stored in
 * UserDao. Creating an order works without a stored user, but listing orders does not. History
 * records are then mapped into OrdersHistory and OrderItem models with a coarse delivery status.
 */
package com.dortatix.dortatix.data.repositories

import com.dortatix.dortatix.data.DataResult
import com.dortatix.dortatix.data.SharedPreferenceSettings
import com.dortatix.dortatix.data.db.UserDao
import com.dortatix.dortatix.data.model.NetworkOrder
import com.dortatix.dortatix.data.model.NetworkOrderStatus
import com.dortatix.dortatix.data.network.ClientIsNotAuthoriseException
import com.dortatix.dortatix.data.network.NetworkResult
import com.dortatix.dortatix.data.network.RemoteData
import com.dortatix.dortatix.ui.cabinet.OrdersHistory
import com.dortatix.dortatix.ui.models.Order
import okhttp3.MultipartBody
import com.dortatix.dortatix.data.model.NetworkOrderItem
import com.dortatix.dortatix.data.model.NetworkOrdersHistory
import com.dortatix.dortatix.ui.cabinet.HistoryStatus
import com.dortatix.dortatix.ui.cabinet.OrderItem

/**
 * Holds no mutable state of its own; each call rereads preferences and the stored user before
 * building its request.
 */
class OrderRepository (private val pref:SharedPreferenceSettings,
                     private val userDao: UserDao,
                     private val remoteData: RemoteData
)
{
    /**
     * Posts every Order field as a form part; non-string fields such as paymethod.type, cat, dog,
     * noring, underdoor and nocallback are sent as their toString text.
     */
    suspend fun makeOrder(order: Order):
            DataResult<NetworkOrder> {

         val domain = pref.domainId
         val language = pref.languageId
         val location = order.locationid
         // Unauthorised clients are sent as "0"
         val client = userDao.getUser()?.id ?: "0"

         // The system part is fixed at "2" for every order sent from here.
         val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("op", "create_order")
                    .addFormDataPart("domain", domain)
                    .addFormDataPart("system", "2")
                    .addFormDataPart("client", client)
                    .addFormDataPart("language", language)
                    .addFormDataPart("location", location)
                    .addFormDataPart("paymethod", order.paymethod.type.toString())
                    .addFormDataPart("paymentToken", order.googlepay)
                    .addFormDataPart("name", order.name)
                    .addFormDataPart("phone", order.phone)
                    .addFormDataPart("street", order.street)
                    .addFormDataPart("house", order.house)
                    .addFormDataPart("entrance", order.entrance)
                    .addFormDataPart("building", order.building)
                    .addFormDataPart("apartment", order.apartment)
                    .addFormDataPart("floor", order.floor)
                    .addFormDataPart("day", order.day)
                    .addFormDataPart("time", order.time)
                    .addFormDataPart("change", order.change)
                    .addFormDataPart("person", order.person)
                    .addFormDataPart("cat", order.cat.toString())
                    .addFormDataPart("dog", order.dog.toString())
                    .addFormDataPart("noring", order.noring.toString())
                    .addFormDataPart("comment", order.comment)
                    .addFormDataPart("summ", order.summ)
                    .addFormDataPart("order", order.order)
                    .addFormDataPart("underdoor", order.underdoor.toString())
                    .addFormDataPart("nocallback", order.nocallback.toString())
                    .build()


        // A Success holding null is reported as an error, so callers can rely on a non-null
        // NetworkOrder.
        return when (val result = remoteData.createOrder(body)) {
            is NetworkResult.Error -> DataResult.Error(result.error)
            is NetworkResult.Success -> {
                if (result.data != null) {
                    DataResult.Success(result.data)
                }
                else {
                    DataResult.Error(Exception("Data is null"))
                }
            }
        }
    }

    /**
     * Fetches the stored client's order history and converts it to UI models with
     * mapToOrderHistory.
     */
    suspend fun getOrders():
        DataResult<List<OrdersHistory>> {

        val domain = pref.domainId
        val language = pref.languageId
            // Without a stored user this returns ClientIsNotAuthoriseException at once and makes
            // no network call.
            val clientID = userDao.getUser()?.id ?: return DataResult.Error(ClientIsNotAuthoriseException("Get orders"))

        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "get_orders")
            .addFormDataPart("domain", domain)
            .addFormDataPart("language", language)
            .addFormDataPart("client", clientID)
            .build()


        return when (val result = remoteData.getOrdersList(body)) {
            is NetworkResult.Error -> DataResult.Error(result.error)
            is NetworkResult.Success -> {
                if (result.data != null) {

                    // An empty list maps to an empty history and is still returned as Success.
                    val list = result.data.mapToOrderHistory()
                    DataResult.Success(list)
                }
                else {
                    DataResult.Error(Exception("Data is null"))
                }
            }
        }
    }

    /**
     * Looks an order up by id alone; unlike the other calls it sends no domain, language or
     * client.
     */
    suspend fun getOrderStatus(id: Long):
            DataResult<NetworkOrderStatus> {

        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("op", "get_order_status")
            .addFormDataPart("id", id.toString())
            .build()


        return when (val result = remoteData.getOrderStatus(body)) {
            is NetworkResult.Error -> DataResult.Error(result.error)
            is NetworkResult.Success -> {
                if (result.data != null) {
                    DataResult.Success(result.data)
                }
                else {
                    DataResult.Error(Exception("Data is null"))
                }
            }
        }
    }
}

/**
 * Converts each network history entry, deriving a display status from the status and statusdel
 * codes and mapping its items.
 */
fun List<NetworkOrdersHistory>.mapToOrderHistory(): List<OrdersHistory> {
    return map {
        // Status "5" always maps to Canceled, and only status "3" consults statusdel. For example,
        // status "3" with statusdel "4" or "7" gives Delivered, and statusdel "0" to "2" gives
        // Preparing. Any other or unknown code on either field falls back to Processing.
        val historyStatus = when (it.status) {
            "5" -> HistoryStatus.Canceled()
            "3" -> when (it.statusdel) {
                "-1" -> HistoryStatus.Processing()
                "0", "1", "2" -> HistoryStatus.Preparing()
                "3" -> HistoryStatus.Delivering()
                "4", "7" -> HistoryStatus.Delivered()
                "5", "6" -> HistoryStatus.Canceled()
                else -> HistoryStatus.Processing()
            }
            else -> HistoryStatus.Processing()
        }
        // Id, date, qty and summ are copied unchanged; only status and the order items are
        // transformed.
        OrdersHistory(
            id = it.id,
            date = it.date,
            status = historyStatus,
            order = it.order.mapToOrdersItems(),
            qty = it.qty,
            summ = it.summ
        )
    }
}

/**
 * Copies each network item field for field into a UI OrderItem; within this file only
 * mapToOrderHistory calls it.
 */
private fun List<NetworkOrderItem>.mapToOrdersItems(): List<OrderItem> {
    return map {
        OrderItem(
            id = it.id,
            image = it.image,
            weight = it.weight,
            name = it.name,
            qty = it.qty,
            price = it.price,
            ingredients = it.ingredients,
        )
    }
}
