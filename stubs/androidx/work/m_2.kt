// Stands in for androidx.work.ListenableWorker under its shrunk name m_2.
package androidx.work

typealias m_2 = ListenableWorker
