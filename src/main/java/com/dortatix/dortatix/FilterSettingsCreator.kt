package com.dortatix.dortatix

import com.dortatix.dortatix.data.FilterSettings

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * FilterSettings is an object, so the definition hands out that one instance.
 */
object FilterSettingsCreator : Function2<Scope, DefinitionParameters, FilterSettings> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FilterSettings {
        return FilterSettings
    }
}
