/*
 * Exposes concrete types under the interfaces they are requested as; each provider returns its
 * argument unchanged. Note the aliases: PingRepositoryFactory here means report.ReportClient, and
 * PingConnector means the ping package's PingRepositoryFactory.
 */
package app.di9

import app.repository.ping.PendingActionsStore
import com.valsaro.pr.adapt.repository.ping.PendingActions
import com.valsaro.pr.adapt.repository.ping.PingRepositoryFactory as PingConnector
import com.valsaro.pr.adapt.repository.ping.PendingActionsSource
import com.valsaro.pr.adapt.repository.ping.PingRepository
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import app.sync.RequestFactory
import repository.RepositoryQuery
import report.ReportClient as PingRepositoryFactory

class Providers {

  fun providePingSource(
      dataSource: PingRepositoryFactory)
      : RepositoryQuery<PendingActionsSource> =
      dataSource

  fun providePendingActionsSource(
      dataSource: PendingActionsStore)
      : StoreOpener<String, PendingActions> =
      dataSource

  fun providePingConnector(
      connector: PingConnector)
      : RequestFactory<PingRepository> =
      connector

}
