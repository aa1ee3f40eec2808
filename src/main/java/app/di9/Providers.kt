package app.di9

import app.repository.ping.PendingActionsStore
import com.valsaro.pr.adapt.repository.ping.PendingActions
import com.valsaro.pr.adapt.repository.ping.PingConnector
import com.valsaro.pr.adapt.repository.ping.PingData
import com.valsaro.pr.adapt.repository.ping.PingMessage
import com.valsaro.pr.adapt.repository.source.local.LocalStore
import connector.Connector
import datasource.DataSource
import pingsource.PingRepositoryFactory

/**
 * Binds each concrete implementation to the interface type its callers depend on; every method
 * returns its argument unchanged.
 */
class Providers {

  fun providePingSource(
      dataSource: PingRepositoryFactory)
      : DataSource<PingData> =
      dataSource

  fun providePendingActionsSource(
      dataSource: PendingActionsStore)
      : LocalStore<String, PendingActions> =
      dataSource

  fun providePingConnector(
      connector: PingConnector)
      : Connector<PingMessage> =
      connector

}
