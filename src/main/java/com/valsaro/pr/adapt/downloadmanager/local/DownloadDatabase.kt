/*
 * Room database type exposing a DownloadDao accessor; its empty companion lets extension functions
 * be called on the class name.
 */
package com.valsaro.pr.adapt.downloadmanager.local

import androidx.room.RoomDatabase
import download.DownloadDao

abstract class DownloadDatabase : RoomDatabase() {
  abstract fun downloadDao(): DownloadDao

  companion object
}
