/*
 * Picks a PvplSource from a config map whose keys are dotted versions, treating a numeric time as
 * the version to match. Keys and time are normalized to fixed-width patterns in which '*' becomes
 * '.', a regex any-character. Among the matching keys, the lexicographically greatest pattern
 * wins, so concrete digits outrank wildcards.
 */
package com.valsaro.pr.adapt.data.instruction

import com.valsaro.pr.adapt.repository.instruction.PvplConfig
import com.valsaro.pr.adapt.repository.instruction.PvplSource

object VersionSelector {

    private data class Version(val variant: String, val pattern: String)

    private fun compareVersions(a: Version, b: Version): Int {
        return a.pattern.compareTo(b.pattern)
    }

    // Expands a dotted version into four two-character segments; missing parts become wildcards.
    private fun parseVersion(version: String): Version {
        val parts = version.split("""\.""".toRegex())
        val normalizedBuilder = StringBuilder()
        var i = 0
        while (i < 4) {
            if (normalizedBuilder.isNotEmpty()) {
                normalizedBuilder.append(".")
            }
            val segment = if (parts.size > i && parts[i].isNotEmpty()) parts[i] else "*"
            normalizedBuilder.append(normalizeSegment(segment))
            i++
        }
        val pattern = normalizedBuilder.toString()

        return Version(version, pattern)
    }

    private fun normalizeSegment(segment: String): String {
        // For example, "5" becomes "05", "*" becomes "..", and "3*" becomes "3.". The replacement
        // "\." yields a plain dot.
        val normalized =
            if (segment == "*") segment + "*" else if (segment.length < 2) "0$segment" else segment
        return normalized.replace("""\*""".toRegex(), """\.""")
    }

    fun selectSource(config: PvplConfig, time: Long): PvplSource? {
        val options = config.configuration ?: emptyMap()

        // Turn each configured version key into a regex pattern
        val parsedOptions = options.filter {
            // Only three-segment keys such as "12.3*.*" are kept, and the others are ignored.
            it.key.matches("""([0-9*]{1,2}\.){2}[0-9*]{1,2}""".toRegex())
        }.map {
            parseVersion(it.key)
        }.map {
            Version(
                it.variant,
                it.pattern
                    .replace("""\.""".toRegex(), """\.""")
                    .replace("""\*""".toRegex(), ".")
            )
        }

        // Format the value as dotted two-digit groups so it can be matched against the patterns
        val timeVersion = "%08d".format(time)
            .replace("..".toRegex(), """$0\.""")
            .substring(0, 8)
            .let { parseVersion(it) }

        // For example, time 12345678 becomes "12.34.56...". The key "12.3*.*" gives the regex
        // "12.3......." and matches, but a matching "12.34.*" outranks it, because '.' sorts below
        // digits.
        val selectedVersion =
            parsedOptions.filter { it.pattern.toRegex().matches(timeVersion.pattern) }
                .maxWithOrNull(Comparator { a, b ->
                    compareVersions(a, b)
                })

        // The result is null when configuration is null or no key matches.
        return selectedVersion?.let { options[it.variant] }
    }
}
