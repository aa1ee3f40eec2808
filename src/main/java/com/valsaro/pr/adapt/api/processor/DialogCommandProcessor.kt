/*
 * Turns a dialog command into queued dialog data, or turns a later asynchronous result for that
 * dialog into a command result. execute chooses between the two paths. On the build path,
 * processCommand checks availability and skips a dialog whose id is already queued. It then picks
 * a builder from the default page's layout, prefetches the icon and page pictures, and only then
 * enqueues. Builders share buildDialogData, buildButton and buildActionData, and they parse
 * colors, enums and permissions eagerly, so a bad value throws before anything is queued.
 */
package com.valsaro.pr.adapt.api.processor

import action.ActionDispatcher
import android.Manifest
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.Coil
import coil.request.ErrorResult
import coil.request.SuccessResult
import com.valsaro.pr.adapt.action.ActionData
import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.action.ActionType
import com.valsaro.pr.adapt.action.LaunchType
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.DialogCommand
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.NotificationText
import com.valsaro.pr.adapt.gui.dialog.DialogButton
import com.valsaro.pr.adapt.gui.dialog.DialogData
import com.valsaro.pr.adapt.gui.dialog.DialogPageData
import com.valsaro.pr.adapt.gui.dialog.DialogQueue
import com.valsaro.pr.adapt.gui.prefetch
import com.valsaro.pr.adapt.repository.instruction.Command
import app.util.date.DateFormatters
import app.util.date.dateFromMillis
import kotlin.reflect.KFunction1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import parsing.EnumParser
import app.async.result.AsyncResult
import state.AdaptStateChecker

/**
 * Keeps no mutable state of its own; queueing and duplicate detection go to dialogQueue, and
 * button actions go to actionProcessor.
 */
internal class DialogCommandProcessor(
    private val context: Context,
    private val dialogQueue: DialogQueue,
    private val actionProcessor: ActionDispatcher,
) : CommandProcessor<DialogCommand> {

  /**
   * Constructor reference that wraps a raw Command in a DialogCommand; commandConverter exposes
   * the same function.
   */
  override val commandFactory: KFunction1<Command, DialogCommand> = ::DialogCommand

  override val commandConverter get() = commandFactory

  override suspend fun execute(
      command: DialogCommand,
      commandContext: CommandContext
  ): CommandProcessor.ProcessResult =
      commandContext.resultData?.let {
        // Only an AsyncResult counts as a reply to an earlier dialog. resultData of any other type
        // makes the let yield null, so the elvis falls through and the command is processed as
        // new.
        if (it is AsyncResult) {
          toResult(it)
        } else null
      }
          ?: processCommand(commandContext.instructionId, command)

  /**
   * The header is the page's colored message, so a page without a message fails here. dialogData
   * comes back unchanged because withButtons returns its receiver.
   */
  private fun withHeader(dialogData: DialogData, pageData: DialogPageData): DialogData {
    require(pageData.header != null) { "Missing header parameter" }
    return dialogData.withButtons(
        pageData.positiveButton,
        pageData.negativeButton,
        pageData.neutralButton,
    )
  }

  /**
   * Simple dialogs keep their buttons on DialogData itself, so this overload validates those
   * fields.
   */
  private fun DialogData.withButtons(): DialogData = withButtons(
      positiveButton,
      negativeButton,
      neutralButton,
  )

  private fun DialogData.withButtons(
      positiveButton: DialogButton?,
      negativeButton: DialogButton?,
      neutralButton: DialogButton?,
  ): DialogData {
    // buildButton yields null for a button without text, and such buttons are not counted. For
    // example, positive plus neutral gives count=2 and passes, while a lone positive gives count=1
    // and throws.
    val count = listOfNotNull(positiveButton, negativeButton, neutralButton).size
    if (count < 2) {
      throw IllegalArgumentException("Invalid buttons count=$count")
    }
    val onlyPositiveAndNegative = positiveButton != null && negativeButton != null && neutralButton == null
    val permissionsRequired = !requiredPermissions.isNullOrEmpty()
    // When permissions are required, exactly positive and negative must be present. Adding a
    // neutral button throws, and so does pairing positive with neutral.
    if (permissionsRequired && !onlyPositiveAndNegative) {
      throw IllegalArgumentException("Only positive and negative buttons allowed")
    }
    // Runs only after every check above has passed, so a rejected button set never reaches the
    // dispatcher.
    performButtonActions(
        permissionsRequired,
        positiveButton,
        negativeButton,
        neutralButton,
    )
    return this
  }

  private fun performButtonActions(
      permissionsRequired: Boolean,
      positiveButton: DialogButton?,
      negativeButton: DialogButton?,
      neutralButton: DialogButton?
  ) {
    // When permissions are requested, the positive and negative buttons are left to the permission flow
    if (!permissionsRequired) {
      positiveButton?.action?.let {
        actionProcessor.handle(it)
      }
      negativeButton?.action?.let {
        actionProcessor.handle(it)
      }
    }
    // The neutral action is dispatched in both cases; when permissions are required, withButtons
    // has already ensured the neutral button is null.
    neutralButton?.action?.let {
      actionProcessor.handle(it)
    }
  }

  private fun NotificationText.withColor(
      color: String?,
  ): NotificationText =
      if (color != null) {
        // If withColor yields null, the text keeps its own color. Color.parseColor throws on
        // an unparsable color string, and that failure ends the command.
        withColor(Color.parseColor(color))
            ?: this
      } else {
        this
      }

  /**
   * Replaces the styling and button fields of the caller's page with the command page's values.
   * Fields the copy does not name, such as type, isFullscreen and scaleType, are kept. Absent
   * colors stay null, and the brand header shows unless showBrandHeader is false.
   */
  private fun applyPageOptions(
      pageData: DialogPageData,
      page: DialogCommand.Page,
  ) = pageData.copy(
      header = page.message?.withColor(page.messageTextColor),
      headerTextSize = page.messageTextSize,
      footer = page.lowerText?.withColor(page.lowerTextColor),
      footerTextSize = page.lowerTextSize,
      picture = page.picture.normalizeOption(),
      background = page.backgroundColor?.let(Color::parseColor),
      positiveButton = page.positiveButton.buildButton(ActionSource.DIALOG_BUTTON_POSITIVE),
      negativeButton = page.negativeButton.buildButton(ActionSource.DIALOG_BUTTON_NEGATIVE),
      neutralButton = page.neutralButton.buildButton(ActionSource.DIALOG_BUTTON_NEUTRAL),
      buttonsBarColor = page.buttonsBarColor?.let(Color::parseColor),
      isHeaderVisible = page.showBrandHeader ?: true,
      headerBackground = page.brandHeaderColor?.let(Color::parseColor),
  )


  /**
   * For example, instructionId "42" and commandId 7 give "I42C7". processCommand uses this id to
   * detect a dialog that is already queued.
   */
  private fun buildDialogId(commandId: Int, instructionId: String): String = "I$instructionId" + "C$commandId"

  /**
   * Only the generic unsupported-action code is rewritten; every other code passes through as is.
   */
  private fun ReturnCode.remapToDialog(): ReturnCode = when (this) {
    ReturnCode.UNSUPPORTED_ACTION -> ReturnCode.DIALOG_UNSUPPORTED_ACTION
    else -> this
  }

  /**
   * Matching ignores case, but only the two keywords are normalized. "NONE" becomes "none", while
   * null or "Default" becomes "default". Any other value, such as a URL, is returned exactly as
   * given.
   */
  private fun String?.normalizeOption(): String? = when (this?.lowercase()) {
    "default", null -> "default"
    "none" -> "none"
    else -> this
  }

  private fun String?.parseScaleType(): ImageView.ScaleType? = this?.let {
    EnumParser.parse(it, ImageView.ScaleType::class.java)
  }

  /**
   * Builds a style-1 dialog with a single type-3 page from the default page; withHeader then
   * requires a message and at least two buttons.
   */
  private fun buildBigPictureDialog(
      instructionId: String, command: DialogCommand
  ): DialogData {
    val page = command.defaultPage
    val pageData = buildBigPicturePage(page)
    return withHeader(
        command.buildDialogData(1, instructionId, page).copy(pages = listOf(pageData)),
        pageData,
    )
  }

  /**
   * The page is full-screen only when the command explicitly sets fullscreen to true.
   */
  private fun buildBigPicturePage(page: DialogCommand.Page): DialogPageData = applyPageOptions(
      DialogPageData(
          type = 3,
          isFullscreen = page.fullscreen ?: false,
          scaleType = page.scaleType.parseScaleType(),
      ),
      page,
  )

  /**
   * Same shape as buildBigPictureDialog, but with a type-1 page.
   */
  private fun buildFancyDialog(
      instructionId: String, command: DialogCommand
  ): DialogData {
    val page = command.defaultPage
    val pageData = buildFancyPage(page)
    return withHeader(
        command.buildDialogData(1, instructionId, page).copy(pages = listOf(pageData)),
        pageData,
    )
  }

  private fun buildFancyPage(
      page: DialogCommand.Page
  ): DialogPageData = applyPageOptions(
      DialogPageData(
          type = 1,
      ),
      page,
  )

  private fun buildMultiPageDialog(
      instructionId: String,
      command: DialogCommand
  ): DialogData {
    // A missing pageCount yields zero pages, which the require below rejects. A pageCount of 3
    // reads pages 0, 1 and 2 through forPage.
    val pages = (0 until (command.pageCount?.toInt() ?: 0))
        .map(command::forPage)
        .map {
          // A page without a layout is built as fancy; SIMPLE, MULTI_PAGE or any other value on a
          // page throws.
          when (it.layout?.uppercase()) {
            "BIG_PICTURE" -> buildBigPicturePage(it)
            "FANCY", null -> buildFancyPage(it)
            else -> throw IllegalArgumentException("Unsupported layout=${it.layout}")
          }
        }

    require(pages.isNotEmpty()) { "At least one page must be provided" }

    // The indicator defaults to dots; any value other than DOTS or NONE, in any case, throws.
    val showDots = when (val indicatorStyle = command.pageIndicator?.uppercase()) {
      "DOTS", null -> true
      "NONE" -> false
      else -> throw IllegalArgumentException("Illegal page indicator style=$indicatorStyle")
    }

    // Unlike the single-page builders, these pages skip withHeader, so no message or button count
    // is enforced per page.
    return command.buildDialogData(2, instructionId, command.defaultPage)
        .copy(
            pages = pages,
            isIndicatorVisible = showDots,
        )
  }

  /**
   * Matching ignores case. EXTERNAL_STORAGE expands to both the read and write permissions, NONE
   * or null means no permissions, and any other keyword throws.
   */
  private fun String?.mapPermissions(): List<String>? = when (this?.uppercase()) {
    "EXTERNAL_STORAGE" -> listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    "GET_ACCOUNTS" -> listOf(Manifest.permission.GET_ACCOUNTS)
    "CALL_PHONE" -> listOf(Manifest.permission.CALL_PHONE)
    "READ_PHONE_STATE" -> listOf(Manifest.permission.READ_PHONE_STATE)
    "NONE", null -> null
    else -> throw IllegalArgumentException("Unsupported permission type=${this}")
  }

  private fun buildSimpleDialog(
      instructionId: String,
      command: DialogCommand
  ): DialogData {
    val page = command.defaultPage

    val message = requireNotNull(page.message) { "Missing message parameter" }

    // Style 3. A missing title becomes NotificationText.EMPTY rather than null, and the trailing
    // withButtons() applies the button rules to the buttons set here.
    return command.buildDialogData(3, instructionId, page)
        .copy(
            title = command.title?.withColor(command.titleTextColor)
                ?: NotificationText.EMPTY,
            message = message.withColor(page.messageTextColor),
            icon = command.smallIcon.normalizeOption(),
            positiveButton = page.positiveButton.buildButton(ActionSource.DIALOG_BUTTON_POSITIVE),
            negativeButton = page.negativeButton.buildButton(ActionSource.DIALOG_BUTTON_NEGATIVE),
            neutralButton = page.neutralButton.buildButton(ActionSource.DIALOG_BUTTON_NEUTRAL),
        )
        .withButtons()
  }

  /**
   * The layout comes from the default page and ignores case; a null layout builds a simple dialog.
   */
  private fun buildDialog(
      instructionId: String,
      command: DialogCommand
  ): DialogData = when (command.defaultPage.layout?.uppercase()) {
    "BIG_PICTURE" -> buildBigPictureDialog(instructionId, command)
    "FANCY" -> buildFancyDialog(instructionId, command)
    "MULTI_PAGE" -> buildMultiPageDialog(instructionId, command)
    null, "SIMPLE" -> buildSimpleDialog(instructionId, command)
    else -> throw IllegalArgumentException("Unsupported dialog layout=${command.defaultPage.layout}")
  }

  /**
   * Shared by every builder. The brand falls back to a fixed default when absent, and
   * hideNavigationBar defaults to false. The dismiss action always comes from the neutral button,
   * even one without text that yields no DialogButton.
   */
  private fun DialogCommand.buildDialogData(
      style: Int,
      instructionId: String,
      page: DialogCommand.Page,
  ): DialogData = DialogData(
      type = style,
      instructionId = instructionId,
      id = buildDialogId(id, instructionId),
      commandId = id,
      brand = brand?.let { EnumParser.parse(it, Brand::class.java) } ?: Brand.TMOBILE,
      isHideNavigationBar = hideNavigationBar ?: false,
      background = page.backgroundColor?.let(Color::parseColor),
      requiredPermissions = requiredPermission.mapPermissions(),
      dismissAction = buildActionData(page.neutralButton, ActionSource.DIALOG_BUTTON_NEUTRAL),
  )

  /**
   * Each optional field has a fallback: a missing clickAction gives ActionType.NONE, a missing
   * launchType gives LaunchType.UNDEFINED, and pickPackage defaults to true.
   */
  private fun buildActionData(
      button: DialogCommand.Button,
      source: ActionSource
  ): ActionData = ActionData(
      type = 1,
      actionType =
      (button.clickAction
          ?.let { action -> EnumParser.parse(action, ActionType::class.java) })
          ?: ActionType.NONE,
      uri = button.clickUri,
      mimeType = button.uriMimeType,
      searchString = button.searchString,
      preferredPackage = button.preferredPackage,
      isPickPackage = button.pickPackage ?: true,
      shareTitle = button.shareTitle,
      shareText = button.shareText,
      actionSource = source,
      launchIdentifier = button.launchIdentifier,
      launchType =
      button.launchType
          ?.let { type -> EnumParser.parse(type, LaunchType::class.java) }
          ?: LaunchType.UNDEFINED,
      launchClass = button.launchClass,
  )

  /**
   * A button exists only when it has text. Its color and size are optional, but a color string
   * that cannot be parsed throws.
   */
  private fun DialogCommand.Button.buildButton(source: ActionSource): DialogButton? =
      buttonText
          ?.let { text ->
            DialogButton(
                text.withColor(buttonTextColor),
                buildActionData(this, source),
                buttonColor?.let(Color::parseColor),
                buttonTextSize,
            )
          }

  /**
   * The keywords and null need no download. A failed load becomes an INVALID_PARAMETERS
   * ApiException that carries the loader's throwable, and processCommand keeps that code, since it
   * remaps only unsupported-action.
   */
  private suspend fun prefetchPicture(url: String?): Drawable? =
      when (url?.lowercase()) {
        "default", "none", null -> null
        else -> Coil.imageLoader(context).prefetch(context, url)
            .let {
              when (it) {
                is ErrorResult -> throw ApiException(
                    ReturnCode.INVALID_PARAMETERS,
                    it.throwable
                )
                is SuccessResult -> it.drawable
              }
            }
      }

  /**
   * The icon loads first and on its own, then each page picture loads in a parallel child
   * coroutine. withContext returns only after all children finish, and a failed child cancels its
   * siblings and its exception leaves this call.
   */
  private suspend fun prefetchPictures(dialogData: DialogData) = withContext(Dispatchers.IO) {
    prefetchPicture(dialogData.icon)
    dialogData.pages
        ?.forEach {
          launch { prefetchPicture(it.picture) }
        }
  }

  private suspend fun processCommand(
      instructionId: String,
      command: DialogCommand
  ): CommandProcessor.ProcessResult = if (!AdaptStateChecker.isAvailable(context)) {
    throw ApiException(ReturnCode.DIALOG_MISSING_PERMISSION)
  } else {
    // Uses the same id that buildDialogData assigns, so a repeated command for the same
    // instruction and command id matches the queued dialog.
    val id = buildDialogId(command.id, instructionId)
    // A duplicate reports success without being rebuilt, prefetched or enqueued again.
    if (dialogQueue.hasDialog(id)) {
      Logger.v(TAG, "Dialog '$id' already enqueued")
      CommandProcessor.ProcessResult.success()
    } else {
      try {
        buildDialog(instructionId, command).apply {
          // Prefetching comes before enqueueing, so a picture that fails to load leaves nothing
          // queued. The drawables are not kept.
          prefetchPictures(this)
          dialogQueue.enqueueDialog(this)
        }
      } catch (e: ApiException) {
        // Only ApiExceptions are rewrapped, with the original as the cause.
        // IllegalArgumentException from validation or color parsing propagates unchanged.
        throw ApiException(e.errorCode.remapToDialog(), e)
      }
      CommandProcessor.ProcessResult.success()
    }
  }

  /**
   * A negative page id becomes null, so -1 reports no page. A missing timestamp is replaced with
   * the current time.
   */
  private fun toResult(result: AsyncResult): CommandProcessor.ProcessResult =
      CommandProcessor.ProcessResult(
          ReturnCode.OK,
          DialogCommand.Results(
              actionTaken = result.actionSource,
              actionTimestamp = result.timestamp?.dateFromMillis() ?: DateFormatters.now(),
              page = result.pageId?.takeUnless { it < 0 }
          )
      )

  companion object {

    private val TAG = Logger.i("DialogCommandProcessor")
  }
}
