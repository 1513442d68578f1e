/*
 * Gathers the layout view ids in one object, so other code names a view through ViewIds instead of
 * the generated R class. Each property is a read-only val that holds the same int as the R.id
 * field it is assigned from.
 */
package app.di

import nl.streamgroup.skylinksk.R

/** The view ids the code looks up, each the id of the same name in the layouts. */
object ViewIds {
    /**
     * Property names copy the layout ids exactly, so snake_case and camelCase sit side by side.
     * Renaming a property here does not rename the id in any layout, and renaming a layout id
     * breaks the matching R.id reference below.
     */
    val app_signature = R.id.app_signature
    val authenticateButton = R.id.authenticateButton
    val batch_id = R.id.batch_id
    val batch_ll = R.id.batch_ll
    val buttonLicenses = R.id.buttonLicenses
    val chromecast_id = R.id.chromecast_id
    val content = R.id.content
    val dividerAverage = R.id.dividerAverage
    val dividerBetter = R.id.dividerBetter
    val dividerLow = R.id.dividerLow
    val drm_info = R.id.drm_info
    val endpoint = R.id.endpoint
    val enterPinLabel = R.id.enterPinLabel
    val env = R.id.env
    val env_chooser = R.id.env_chooser
    val environments = R.id.environments
    val fcm_token = R.id.fcm_token
    val filterCloseButton = R.id.filterCloseButton
    val firebase_id = R.id.firebase_id
    val llAverageQuality = R.id.llAverageQuality
    val llBestQuality = R.id.llBestQuality
    val llBetterQuality = R.id.llBetterQuality
    val llLowQuality = R.id.llLowQuality
    val local_config = R.id.local_config
    val mobileDataToggle = R.id.mobileDataToggle
    val phoneNumberInput = R.id.phoneNumberInput
    val phoneNumberText = R.id.phoneNumberText
    val progressBar = R.id.progressBar
    val resendText = R.id.resendText
    val reset_button = R.id.reset_button
    val sectionTitle = R.id.sectionTitle
    val sendCodeButton = R.id.sendCodeButton
    val session_provision_switch = R.id.session_provision_switch
    val show_dialog = R.id.show_dialog
    val smsCodeContainer = R.id.smsCodeContainer
    val smsCodeInput = R.id.smsCodeInput
    val ssoLoginText = R.id.ssoLoginText
    val textDeveloper = R.id.textDeveloper
    val textDeveloperContent = R.id.textDeveloperContent
    val textEnvironment = R.id.textEnvironment
    val textEnvironmentContent = R.id.textEnvironmentContent
    val textHeadOffice = R.id.textHeadOffice
    val textHeadOfficeContent = R.id.textHeadOfficeContent
    val textInputLayout = R.id.textInputLayout
    val textPlayServices = R.id.textPlayServices
    val textPublisher = R.id.textPublisher
    val textPublisherContent = R.id.textPublisherContent
    val textServiceDelivery = R.id.textServiceDelivery
    val textServiceDeliveryContent = R.id.textServiceDeliveryContent
    val textServiceProvider = R.id.textServiceProvider
    val textServiceProviderContent = R.id.textServiceProviderContent
    val textVersion = R.id.textVersion
    val translation_ids_switch = R.id.translation_ids_switch
    val wifiOnlyItem = R.id.wifiOnlyItem
}
