/*
 * Resolves FirebaseLogs from the Koin root scope on every call, using the stored qualifier and
 * parameters. As a () -> FirebaseLogs it fits lazy.
 */
package com.dortatix.dortatix.ui.cart

import android.content.ComponentCallbacks
import com.dortatix.dortatix.FirebaseLogs
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FirebaseLogsInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> FirebaseLogs {
    override fun invoke(): FirebaseLogs {
        return callbacks.getKoin().rootScope.get(qualifier = qualifier, parameters = parameters)
    }
}
