/*
 * Declares two types: a class built from nineteen dependencies, and an open base class that hands
 * subclasses a permission manager through a late-initialised property.
 */
package app.buildinfo

import account.AccountManager
import app.prefs.AppPreferences
import common.MembersDataAccess
import core.PermissionManager
import emarsys.EmarsysHelper
import entitlements.MsqEntitlementsController
import flavor.FlavorConstants
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import labels.AssetLabels
import lang.LangHelper
import members.AreMembersEnabledUseCase
import packages.PackagesManager
import provision.ProvisionRepository
import session.LogOutUseCase
import session.SessionInvalidator
import transactions.TransactionManager
import translation.Translator
import translations.NewTranslationsEvent

/**
 * These are plain constructor parameters, not properties, so none can be read after construction;
 * the badge count arrives as a mutable state flow of Int.
 */
class MembersManager(
    membersDataAccess: MembersDataAccess,
    sharedPrefs: AppPreferences,
    areMembersEnabledUseCase: AreMembersEnabledUseCase,
    langHelper: LangHelper,
    sessionInvalidator: SessionInvalidator,
    newTranslationsEvent: NewTranslationsEvent,
    provisionRepository: ProvisionRepository,
    logOutUseCase: LogOutUseCase,
    accountManager: AccountManager,
    translator: Translator,
    packagesManager: PackagesManager,
    assetLabels: AssetLabels,
    emarsysHelper: EmarsysHelper,
    msqEntitlementsController: MsqEntitlementsController,
    dispatcher: CoroutineDispatcher,
    badgeEvent: MutableStateFlow<Int>,
    transactionManager: TransactionManager,
    permissionManager: PermissionManager,
    flavorConstants: FlavorConstants
)

open class PermissionHost {
    /**
     * This must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionManager: PermissionManager
}
