/*
 * Groups analytics helpers: regexes for email and phone input, an event-name prefix for each
 * authentication function, and a per-fragment list of sent event names kept in the fragment's
 * arguments Bundle, so a caller can check hasSentEvent before sending and then call markEventSent.
 */
package analytics

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

private const val SENT_EVENTS_KEY = "sent_events_key"

val emailRegex = Regex("""^([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\.[a-zA-Z0-9-.]+)$""")

/**
 * Matches 10 or 11 digits starting with 0, or 9 digits starting with 1 to 9.
 */
val phoneRegex = Regex("""^(?:(0[0-9]{9,10}|[1-9][0-9]{8}))$""")

fun AuthenticationFunction.baseEventName() = when (this) {
    AuthenticationFunction.Login -> "login_"
    AuthenticationFunction.Register,
    AuthenticationFunction.SimpleSignup -> "create_account_"
    AuthenticationFunction.Voucher -> "voucher_"
    else -> null
}

private fun Fragment.sentEvents() =
        arguments?.getStringArrayList(SENT_EVENTS_KEY)
        ?: arrayListOf()

fun Fragment.hasSentEvent(eventName: String): Boolean = sentEvents().contains(eventName)

/**
 * When arguments is null, a new Bundle is created and assigned. A name that is already present is
 * added again.
 */
fun Fragment.markEventSent(eventName: String) {
    val list = sentEvents()
    list.add(eventName)
    val args = arguments ?: Bundle()
    args.putStringArrayList(SENT_EVENTS_KEY, list)
    arguments = args
}
