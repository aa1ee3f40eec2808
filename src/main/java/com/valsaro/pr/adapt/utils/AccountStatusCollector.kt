/*
 * Reports account facts from the system AccountManager and ContentResolver. It counts how many
 * accounts have automatic sync on for at least one sync adapter of their type, and checks whether
 * any account of a given type exists. Both methods share one AccountManager, which is fetched
 * lazily on first use.
 */
package com.valsaro.pr.adapt.utils

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.content.SyncAdapterType

open class AccountStatusCollector(context: Context) {
    private val accountManager by lazy { context.getSystemService(AccountManager::class.java) }

    open fun countSyncedAccounts(): Int {
        val accounts: Array<Account> = accountManager.accounts
        // A null adapter list is treated as empty, so every account then counts as not synced.
        val adapters: Array<SyncAdapterType> = ContentResolver.getSyncAdapterTypes() ?: emptyArray()
        // find { it } yields true or null, and mapNotNull drops the nulls, so each account counts
        // at most once; one account whose two matching adapters have one enabled adds 1.
        val syncedAccounts =
            accounts.mapNotNull { account: Account ->
                adapters
                    .filter { adapter: SyncAdapterType -> adapter.accountType == account.type }
                    .map { adapter: SyncAdapterType ->
                        ContentResolver.getSyncAutomatically(account, adapter.authority)
                    }
                    .find { it }
            }
        return syncedAccounts.size
    }

    open fun hasAccountsOfType(accountType: String): Boolean {
        val accounts = accountManager.getAccountsByType(accountType)
        return accounts.isNotEmpty()
    }

    private companion object
}
