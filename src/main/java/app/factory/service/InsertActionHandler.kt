package app.factory.service

import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.ContactsContract
import android.provider.ContactsContract.Intents.Insert.EMAIL
import android.provider.ContactsContract.Intents.Insert.NAME
import android.provider.ContactsContract.Intents.Insert.PHONE
import com.valsaro.pr.adapt.action.UnsupportedActionException
import com.valsaro.pr.adapt.api.ReturnCode

/**
 * Extracts data from [Uri]'s [Action.INSERT]
 * Adds extracted data to the [Extras].
 */
class InsertActionHandler : ActionHandler {

    /**
     * Delegates to the handler matching the authority of the [uri].
     */
    @Throws(UnsupportedActionException::class)
    override fun applyTo(uri: Uri, intent: Extras) {
        // The authority picks the handler. A null or unknown authority throws, and a new handler
        // is built on each call.
        when (uri.authority) {
            CalendarEventHandler.AUTHORITY -> {
                CalendarEventHandler().applyTo(uri, intent)
            }
            ContactsInsertHandler.AUTHORITY -> {
                ContactsInsertHandler().applyTo(uri, intent)
            }
            else -> throw UnsupportedActionException(ReturnCode.UNSUPPORTED_ACTION, "Unsupported content authority for INSERT action=$uri")
        }
    }

    /**
     * Handles [CalendarContract.Events] inserts:
     * copies fields from the request [Uri] into the [Extras].
     */
    private class CalendarEventHandler: ActionHandler {

        companion object {
            /**
             * Calendar authority
             */
            val AUTHORITY = CalendarContract.CONTENT_URI.authority
        }

        @Throws(UnsupportedActionException::class)
        override fun applyTo(uri: Uri, intent: Extras) {
            // Ensure this request is a CalendarContract.Events so that
            // the [copy*Param] functions will have the needed data
            if (CalendarContract.Events.CONTENT_URI.path != uri.path) {
                // The path must match exactly. A URI with an id appended, like "/events/5", is
                // rejected before any extra is set.
                throw UnsupportedActionException(ReturnCode.UNSUPPORTED_ACTION, "Unsupported action uri=$uri")
            }

            // The Events column names serve as both the query names and the extra keys.
            copySameNameParam(uri, intent, Events.TITLE)
            copySameNameParam(uri, intent, Events.DESCRIPTION)
            copySameNameParam(uri, intent, Events.EVENT_LOCATION)
            // These expect epoch milliseconds. A non-numeric value throws after title, description
            // and location were already put.
            copyLongParam(uri, intent, CalendarContract.EXTRA_EVENT_BEGIN_TIME)
            copyLongParam(uri, intent, CalendarContract.EXTRA_EVENT_END_TIME)
            // Any value other than "true" is stored as false.
            copyBooleanParam(uri, intent, Events.ALL_DAY)
        }
    }

    /**
     * Handles [ContactsContract.Contacts] inserts:
     * copies fields from the request [Uri] into the [Extras].
     */
    private class ContactsInsertHandler: ActionHandler {

        companion object {
            /**
             * [Contacts] authority
             */
            val AUTHORITY = ContactsContract.Contacts.CONTENT_URI.authority
        }

        @Throws(UnsupportedActionException::class)
        override fun applyTo(uri: Uri, intent: Extras) {
            // Ensure this request is a ContactsContract.Contacts insert so that
            // the [copy*Param] functions will have the needed data
            if (ContactsContract.Contacts.CONTENT_URI.path != uri.path) {
                // The path must equal the Contacts path exactly. Any other path under this
                // authority is rejected here.
                throw UnsupportedActionException(ReturnCode.UNSUPPORTED_ACTION, "Unsupported action uri=$uri")
            }

            // Values are copied as given, with no check of phone or email format.
            copySameNameParam(uri, intent, NAME)
            copySameNameParam(uri, intent, PHONE)
            copySameNameParam(uri, intent, EMAIL)
        }
    }
}
