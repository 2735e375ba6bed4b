/*
 * Assembles RemoteData for Koin from seven Retrofit service interfaces, each resolved from the
 * calling scope. The arguments are positional, so their order must match RemoteData's constructor:
 * goods, authority, favorites, order, news, IP, then KML polygon. Every service must be bound, or
 * scope.get fails on first resolution.
 */
package com.dortatix.dortatix

import com.dortatix.dortatix.data.network.AuthorityService
import com.dortatix.dortatix.data.network.FavoritesService
import com.dortatix.dortatix.data.network.GoodsService
import com.dortatix.dortatix.data.network.IpService
import com.dortatix.dortatix.data.network.KmlPolygonService
import com.dortatix.dortatix.data.network.NewsService
import com.dortatix.dortatix.data.network.OrderService
import com.dortatix.dortatix.data.network.RemoteData
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RemoteDataCreator : Function2<Scope, DefinitionParameters, RemoteData> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteData = RemoteData(
        scope.get<GoodsService>(),
        scope.get<AuthorityService>(),
        scope.get<FavoritesService>(),
        scope.get<OrderService>(),
        scope.get<NewsService>(),
        scope.get<IpService>(),
        scope.get<KmlPolygonService>()
    )
}
