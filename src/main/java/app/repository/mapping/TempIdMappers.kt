/*
 * Maps a network temp id to an entity, and an entity to TempId, where a null tempId becomes an
 * empty string.
 */
package app.repository.mapping

import app.integrator.model.TempIdEntity
import app.network.tempid.NetworkTempId
import com.valsaro.pr.adapt.repository.integrator.TempId

fun TempIdEntity.toIntegratorTempId(): TempId {
  return TempId(tempId ?: "")
}

fun NetworkTempId.toTempId(): TempIdEntity {
  return TempIdEntity(tempId, validTo)
}
