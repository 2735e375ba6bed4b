package com.dortatix.dortatix

import com.dortatix.dortatix.data.cache.FavoritesCash

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Each invocation returns a separate FavoritesCash instance; definition parameters are not used.
 */
object FavoritesCashCreator : Function2<Scope, DefinitionParameters, FavoritesCash> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FavoritesCash {
        return FavoritesCash()
    }
}
