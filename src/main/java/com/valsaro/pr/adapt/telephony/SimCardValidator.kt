/*
 * Decides whether a SIM matches the carrier. The GID is checked first, against the dynamic list or
 * else a built-in one. Only when the GID does not have the expected format does the result come
 * from comparing the MCC/MNC with one fixed code. Each outcome is logged.
 */
package com.valsaro.pr.adapt.telephony

import java.util.Locale
import logging.Logger

class SimCardValidator : CarrierMatcher {

  override fun matches(phoneIds: PhoneIds, dynamicGids: Set<String>?): Boolean {
    // A null from validateGid, meaning a malformed GID, hands over to the MCC/MNC check. A true or
    // false from it is the final answer.
    return validateGid(phoneIds.gid.orEmpty(), dynamicGids) ?: validateMccMnc(phoneIds.mccMnc.orEmpty())
  }

  /**
   * Only exactly four hex digits pass the format check. The GID is uppercased before lookup, so
   * "2ac9" matches the listed "2AC9".
   */
  private fun validateGid(gid: String, dynamicGids: Set<String>?): Boolean? = if (gid.isGidFormat()) gid
      .uppercase(Locale.ROOT)
      .containsGid(dynamicGids)
      .also {
        when {
          it -> Logger.info(TAG, "GID='$gid' is valid!")
          else -> Logger.warn(TAG, "GID='$gid' is NOT valid!")
        }
      }
  else null.also { Logger.error(TAG, "GID='$gid' has unexpected format and cannot be validated") }

  private fun String.containsGid(list: Set<String>?): Boolean {
    // An empty dynamic set is treated like a null one, so the static list is used instead.
    val customGids = list?.takeIf { it.isNotEmpty() }
    when {
      customGids != null -> Logger.info(TAG, "Validating GID=$this against dynamic gid list=$customGids")
      else -> Logger.info(TAG, "Dynamic gid list unavailable, validating GID=$this against static list")
    }
    val gids = customGids ?: staticGids
    return gids.contains(this)
  }

  /**
   * An MCC/MNC that fails the digit format is reported as matching, not as failing. For example, a
   * null value becomes "" and returns true.
   */
  private fun validateMccMnc(mccMnc: String): Boolean = if (mccMnc.isMccMncFormat()) (MCC_MNC == mccMnc).also {
    when {
      it -> Logger.info(TAG, "MCCMNC='$mccMnc' is valid!")
      else -> Logger.info(TAG, "MCCMNC='$mccMnc' is NOT valid!")
    }
  } else true.also { Logger.error(TAG, "MCCMNC='$mccMnc' has unexpected format and cannot be validated") }

  private fun String.isGidFormat() = Regex("^[0-9a-fA-F]{4}$").matches(this)

  /**
   * matches() must cover the whole string, so only 4 to 6 digits pass; "310260" passes.
   */
  private fun String.isMccMncFormat() = Regex("[0-9]{4,6}").matches(this)

  companion object {

    private val TAG = Logger.tag("TmoSimCardValidator")

    private const val MCC_MNC = "310260"

    // Fallback list used when no dynamic GID list is available.
    private val staticGids = setOf("4753", "6133", "6136", "4153", "2AC9", "4D4B", "4C45", "6C79", "3201", "6D38", "6132",
        "4276", "4358", "4201", "6134", "524D", "534D", "7376", "6135", "544D", "DDFF", "DEFF", "554D", "2801", "574D",
        "1A53")
  }
}
