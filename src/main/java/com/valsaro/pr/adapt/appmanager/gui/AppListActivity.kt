package com.valsaro.pr.adapt.appmanager.gui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.ComponentHolder
import app.factory2.NotificationEngine
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.BrandResolver
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Lists the apps this agent installed (VIEW_APPS action), optionally only the package the action's
 * URI names. Opening it from a notification removes that notification.
 */
class AppListActivity : Activity(), Refreshable {

    @Inject
    lateinit var notificationEngine: NotificationEngine

    @Inject
    internal lateinit var brandProvider: BrandResolver

    private val adapter = AppListAdapter()
    private val scope: CoroutineScope = MainScope()
    private val viewModel by lazy { AppListViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first because the next line reads brandProvider. The theme must be
        // set before super.onCreate and setContentView so that it applies to the window.
        ComponentHolder.rootComponent.injectAppListActivity(this)
        // Without a resolved brand, the TMOBILE style is used.
        setTheme((brandProvider.resolve() ?: Brand.TMOBILE).appDialogStyle)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_list_activity)
        findViewById<RecyclerView>(R.id.app_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        // The default of -1 means none. Any negative id is ignored; 0 and above is cancelled.
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
        if (notificationId >= 0) {
            notificationEngine.cancel(notificationId)
        }
        refresh()
    }

    override fun refresh() {
        // For "package:com.example" this gives "com.example". With no data the filter is null.
        val filter = intent.data?.schemeSpecificPart
        // Runs on the main scope, so setItems runs on the main thread. onDestroy cancels the
        // scope, so a list that arrives late is dropped.
        scope.launch {
            val apps = viewModel.getApplications(applicationContext, filter)
            Logger.info(TAG, "Apps listed: ${apps.size}")
            adapter.setItems(apps)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private val TAG = Logger.tag("AppListActivity")
        private const val EXTRA_NOTIFICATION_ID = "notification_id"

        /**
         * @param uri filter: a "package:<name>" URI shows only that package, an empty one all
         * @param notificationId notification to remove when the list opens, -1 for none
         */
        @JvmStatic
        fun createIntent(context: Context, uri: Uri?, notificationId: Int): Intent =
            Intent(context, AppListActivity::class.java)
                .setData(uri?.takeIf { it != Uri.EMPTY })
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
