/*
 * Exposes the NetworkService singleton as an IEntity. Constructing it first sets up
 * ContextProvider, then brings the service up with the settings and debug flag derived from the
 * given context.
 */
package io.vallelin.locs.finder.network

import android.content.Context

import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.NetworkService
import io.vallelin.networkmodule.NetworkSettings

class NetworkEntity
constructor(context: Context) : IEntity {

    init {
        ContextProvider.initIfNeeded(context)
        ensureNetworkServiceInitialization(context)
    }

    override fun get(): NetworkService {
        return NetworkService.get()
    }

    companion object {
        /**
         * A running service gets the new settings through reinitialize, and otherwise one is
         * started through initializeIfNeeded. The companion lock stops two callers of this method
         * from both taking the start branch.
         */
        fun ensureNetworkServiceInitialization(
            context: Context,
            networkSettings: NetworkSettings = MainConfigUtil.provideNetworkSettings(context),
            debug: Boolean = NetworkService.provideDebugValue(context)
        ) {
            synchronized(this) {
                if (NetworkService.isInitialized()) {
                    NetworkService.get().reinitialize(context, networkSettings, debug)
                } else {
                    NetworkService.initializeIfNeeded(context, networkSettings, debug)
                }
            }
        }
    }

}
