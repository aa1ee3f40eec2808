/*
 * Clears the repositories and then queues a resume sequence, but only while no launch sequence,
 * startup chain or instruction chain is scheduled in adaptState. The Rx source from createSource
 * checks canLaunch first. When it is true, the source clears the repositories, calls
 * enqueueResumeSequence and yields success. When it is false, the source yields Result.retry().
 */
package com.valsaro.pr.adapt.engine

import android.content.Context
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.data.RepositoryCleaner
import app.di5.ComponentHolder
import app.logging.EventLog
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import logging.Logger
import repository.CloudContext

class ResetAdaptWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : CloudWorker(appContext, workerParams) {
  override val name = "RESET ADAPT"

  /** See [WorkScheduler] */
  lateinit var engine: WorkScheduler

  /** See [RepositoryCleaner] */
  lateinit var repositoryCleaner: RepositoryCleaner

  /**
   * Injection runs at construction, so engine and repositoryCleaner are set before createSource
   * uses them.
   */
  init {
    ComponentHolder.appComponent.inject(this)
  }

  /**
   * Checks that no launch sequence, repository sync or instruction processing is running.
   */
  private fun canLaunch(): Boolean {
    val isInLaunchSequence = adaptState.isLaunchSequenceScheduled
    val isSynchronizingRepos = adaptState.isStartupChainScheduled
    val processingInstructions = adaptState.isInstructionChainScheduled

    Logger.debug(
      TAG, "\n\tIs in launch sequence=$isInLaunchSequence" +
      "\n\tSynchronizing repos=$isSynchronizingRepos" +
      "\n\tProcessing instructions=$processingInstructions"
    )
    // A single set flag is enough to block the reset, e.g. a scheduled startup chain alone gives
    // false.
    return !(isInLaunchSequence || isSynchronizingRepos || processingInstructions)
  }

  override fun getMaxAttempts(cloudContext: CloudContext) = 10

  /**
   * filter turns a false check into an empty Maybe, which toSingle maps to Result.retry().
   */
  override fun createSource(cloudContext: CloudContext) =
    Single.fromCallable(::canLaunch)
      .filter { it }
      .flatMap {
        // The enqueue runs only after clearing completes, so a clearing error ends the chain
        // before any resume sequence is queued.
        repositoryCleaner.clearRepositories()
          .andThen(Completable.fromAction { engine.enqueueResumeSequence() })
          .andThen(Maybe.just(Result.success()))
      }
      .toSingle(Result.retry())
      .doOnSubscribe { EventLog.log("RESET_START") }
      .subscribeOn(Schedulers.io())

  companion object {
    private val TAG = Logger.tag("ResetAdaptWorker")
  }
}
