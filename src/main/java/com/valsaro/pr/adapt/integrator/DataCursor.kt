package com.valsaro.pr.adapt.integrator

import android.database.Cursor

// Data class to hold a cursor and a description
internal data class DataCursor(val cursor: Cursor, val description: String)
