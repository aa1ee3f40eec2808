package io.streams

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.FileFilter

/**
 * The name matching the DELETE command lists its targets with: a directory listing through
 * FileFilters.combine of one wildcard or plain-name filter.
 */
class FileFiltersTest {
    @get:Rule val dir = TemporaryFolder()

    /**
     * "alog" and "a.log.1" test a literal dot and a whole-name match, and "A.LOG" tests case.
     * "xxy(1).txt" would match "x+y(?).txt" if '+' were read as a regex quantifier.
     */
    private val names = listOf("a.log", "ab.log", "abc.log", "alog", "A.LOG", "a.log.1", "x+y(1).txt", "xxy(1).txt", "notes.txt")

    @Before fun createFiles() {
        names.forEach { dir.newFile(it) }
    }

    private fun matching(filter: FileFilter): List<String> {
        // listFiles gives null when the folder cannot be listed, and !! turns that into a failure.
        return dir.root.listFiles(FileFilters.combine(listOf(filter)))!!.map { it.name }.sorted()
    }

    @Test fun starMatchesAnyRunAndTheWholeNameMustMatch() {
        assertEquals(listOf("a.log", "ab.log", "abc.log"), matching(FileFilters.wildcardFilter("a*.log", false)))
    }

    @Test fun questionMarkMatchesExactlyOneCharacter() {
        // "a.log" (no character there) and "abc.log" (two) are left out.
        assertEquals(listOf("ab.log"), matching(FileFilters.wildcardFilter("a?.log", false)))
    }

    @Test fun otherCharactersMatchThemselves() {
        assertEquals(listOf("a.log"), matching(FileFilters.wildcardFilter("a.log", false)))
        assertEquals(listOf("x+y(1).txt"), matching(FileFilters.wildcardFilter("x+y(?).txt", false)))
    }

    @Test fun ignoreCaseAlsoMatchesOtherCase() {
        assertEquals(listOf("A.LOG", "a.log"), matching(FileFilters.wildcardFilter("a.log", true)))
    }

    @Test fun plainNameFilterComparesTheWholeName() {
        assertEquals(listOf("a.log"), matching(FileFilters.nameFilter("a.log", false)))
        // A plain-name filter takes '*' literally, and no file has that name.
        assertEquals(emptyList<String>(), matching(FileFilters.nameFilter("a*.log", false)))
    }
}
