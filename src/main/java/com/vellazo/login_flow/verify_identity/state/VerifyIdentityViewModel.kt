/*
 * Drives the login flow's identity-verification screen as an Orbit MVI container over
 * TopLevelVerificationState, emitting SideEffects for dialogs, haptics and completion. On creation
 * it surfaces any error code passed in through the SavedStateHandle. It then waits for the current
 * user and, given a verification procedure id, hands the private info to FetchCurrentUserAction
 * and shows a dialog matching the account status. Form submission validates every field locally,
 * marks the form as submitting and feeds the repository's update-and-verify flow into
 * SubmitIdentityFormCollector. ID-scan start and exit run through separate action objects launched
 * in viewModelScope.
 */
package com.vellazo.login_flow.verify_identity.state

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.IDVerifyError
import com.vellazo.LucraUser
import com.vellazo.PrivateInfo
import com.vellazo.UserPreferences
import com.vellazo.VerificationProcedure
import com.vellazo.VerificationStatus
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.common.filterForCompletion
import com.vellazo.common.validator.getCalendarFromDobString
import com.vellazo.common.validator.isDateOfBirthInPast
import com.vellazo.common.validator.isEmailValid
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.util.State
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.login_flow.verify_identity.analytic.VerifyIdentityAnalytics
import com.vellazo.login_flow.verify_identity.navigation.VerifyIdentityLandingDestination
import com.vellazo.login_flow.verify_identity.state.mvi.DialogAction
import com.vellazo.login_flow.verify_identity.state.mvi.ErrorDialogData
import com.vellazo.login_flow.verify_identity.state.mvi.FormErrorType
import com.vellazo.login_flow.verify_identity.state.mvi.Intention
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState
import com.vellazo.login_flow.verify_identity.state.mvi.identityFormState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax
import org.orbitmvi.orbit.viewmodel.container

/**
 * Built by Factory, with savedStateHandle carrying the navigation arguments read below. The view
 * model passes itself to ConfirmExitIdScanWebViewAction, ReflectedUserCheck and
 * SubmitIdentityFormCollector, which reach the repository, preferences and logger through the
 * internal properties.
 */
internal class VerifyIdentityViewModel(
  private val savedStateHandle: SavedStateHandle,
  internal val userRepository: UserRepository,
  internal val userPreferences: UserPreferences,
  internal val logger: LucraLogger,
  private val packageName: String,
) : ViewModel(), ContainerHost<TopLevelVerificationState, SideEffect> {

  /**
   * Null means no snackbar; nothing in this class writes it.
   */
  internal val errorSnackbarMessage = MutableStateFlow<String?>(null)

  /**
   * Read once at construction; a missing key defaults to false. The value is copied into the
   * initial state, so later changes to the handle are not seen.
   */
  private val navigateToAddFundsAfterSuccess: Boolean =
    savedStateHandle["navigate_to_add_funds_after_success"] ?: false

  private val navigateToWithdrawFundsAfterSuccess: Boolean =
    savedStateHandle["navigate_to_withdraw_funds_after_success"] ?: false

  /**
   * onCreate checks for an injected error before fetching the user, so an error dialog from
   * navigation can be posted ahead of any status dialog.
   */
  override val container =
    container<TopLevelVerificationState, SideEffect>(
      TopLevelVerificationState(
        navigateToAddFundsAfterSuccess = navigateToAddFundsAfterSuccess,
        navigateToWithdrawFundsAfterSuccess = navigateToWithdrawFundsAfterSuccess,
      ),
      onCreate = {
        checkForInjectedError()
        fetchCurrentUser()
      },
    )

  /**
   * Each intention runs in its own Orbit intent and is passed, together with the Syntax, to the
   * onIntention(Syntax, Intention) overload.
   */
  internal fun onIntention(intention: Intention) = intent {
    handleIntention(intention, this@VerifyIdentityViewModel)
  }

  /**
   * Lets code outside an intent post a side effect; inside the block the call resolves to the
   * Syntax receiver's postSideEffect, so it does not recurse.
   */
  internal fun postSideEffect(sideEffect: SideEffect) = intent {
    postSideEffect(sideEffect)
  }

  /**
   * If the handle has no code, or deserialization yields null, nothing is tracked or shown.
   */
  private fun checkForInjectedError() {
    val errorRoute =
      savedStateHandle.get<String>("id_verify_error_code")
    VerifyIdentityLandingDestination.deserializeIDVerifyError(errorRoute)?.let {
      logger.trackFromParts(VerifyIdentityAnalytics.failureSnackBarPressed)
      showIDVerifyError(it)
    }
  }

  /**
   * filterForCompletion waits for the first completed Async; if the flow ends without one, the
   * method returns without showing anything.
   */
  private suspend fun fetchCurrentUser() {
    val verificationProcedure =
      savedStateHandle.get<String>("verification_procedure_id")
        ?.let { VerificationProcedure.fromId(it) }
    val currentUser =
      userRepository.currentUserFlow.filterForCompletion().firstOrNull() ?: return

    when (currentUser) {
      is Fail -> {
        logger.breadcrumb("Failed to fetch current user for verify identity: ${currentUser.error.message}")
        // A null error falls through to the exit-style dialog in showIDVerifyError.
        showIDVerifyError(null)
      }
      is Success -> {
        val userPrivateInfo = currentUser()?.privateInfo
        if (userPrivateInfo != null && verificationProcedure != null) {
          // Starts a separate intent and does not wait for it, so the status dialog below can be
          // posted before FetchCurrentUserAction finishes.
          intent { handlePrivateInfo(userPrivateInfo, verificationProcedure) }
          // Verified, AGE_ASSURED_VERIFIED and Unverified show nothing. ShouldScan asks for a
          // scan, pending shows the waiting dialog and every other status gets the generic exit
          // dialog.
          when (userPrivateInfo.accountStatus) {
            VerificationStatus.Verified,
            VerificationStatus.AGE_ASSURED_VERIFIED,
            -> {
              return
            }
            VerificationStatus.ShouldScan -> {
              showIDVerifyError(IDVerifyError.ScanRequired)
            }
            VerificationStatus.PendingScanVerification -> {
              showPendingVerificationDialog()
            }
            VerificationStatus.Unverified -> {
              return
            }
            else -> {
              showIDVerifyError(null)
            }
          }
        } else {
          logger.breadcrumb(
            "Failed to fetch current user to pre fill verify identity UI"
          )
        }
      }
    }
  }


  internal fun submitIdentityForm(
    firstName: String,
    lastName: String,
    street: String,
    city: String,
    zip: String,
    dob: String,
    email: String,
    selectedState: State?,
  ) = intent {
    // Submissions are ignored unless the screen currently shows the identity form; this snapshot
    // is reused for every reduce below.
    val verificationScreenContentState =
      state.identityFormState ?: return@intent
    logger.trackFromParts(VerifyIdentityAnalytics.submitPressed)
    logger.breadcrumb("Submitting user identity info")

    val calendarDob = getCalendarFromDobString(dob)

    // All failures are collected so each bad field is flagged at once. For example, an empty first
    // name and a future DOB give {INVALID_FIRST_NAME, INVALID_DOB}.
    val errorTypes = mutableSetOf<FormErrorType>()
    if (firstName.isEmpty()) {
      errorTypes.add(FormErrorType.INVALID_FIRST_NAME)
    }
    if (lastName.isEmpty()) {
      errorTypes.add(FormErrorType.INVALID_LAST_NAME)
    }
    if (street.isEmpty()) {
      errorTypes.add(FormErrorType.INVALID_ADDRESS)
    }
    if (city.isEmpty()) {
      errorTypes.add(FormErrorType.INVALID_CITY)
    }
    if (zip.isEmpty()) {
      errorTypes.add(FormErrorType.INVALID_ZIP_CODE)
    }
    // An unparseable string gives a null calendar, and a date not in the past is also rejected.
    if (calendarDob == null || !calendarDob.isDateOfBirthInPast()) {
      errorTypes.add(FormErrorType.INVALID_DOB)
    }
    if (email.isEmpty() || !email.isEmailValid()) {
      errorTypes.add(FormErrorType.INVALID_EMAIL)
    }
    if (selectedState == null) {
      errorTypes.add(FormErrorType.INVALID_STATE)
    }
    // On any error it fires a haptic, replaces formErrors and returns before any network call;
    // isSubmitting is left as it was.
    if (errorTypes.isNotEmpty()) {
      postSideEffect(SideEffect.PerformErrorHaptic)
      reduce {
        state.copy(
          screenContentState =
            verificationScreenContentState.copy(
              formErrors = errorTypes,
            )
        )
      }
      return@intent
    }

    // Clears stale errors and marks the form as submitting before the request starts.
    reduce {
      state.copy(
        screenContentState =
          verificationScreenContentState.copy(isSubmitting = true, formErrors = emptySet())
      )
    }

    // A null state or DOB has already returned early above, so these elvis throws only turn the
    // values into non-null arguments.
    val userUpdateAndVerifyIdComplyFlow =
      userRepository.updateUserAndVerifyIdComply(
        addrLine1 = street,
        addrCity = city,
        email = email,
        lastName = lastName,
        firstName = firstName,
        addrState = selectedState?.abbreviation
          ?: throw IllegalArgumentException("state should be present"),
        addrPostalCode = zip,
        dob = calendarDob
          ?: throw IllegalArgumentException("DOB calendar should be present"),
        verificationProcedure = verificationScreenContentState.verificationProcedure,
      )

    // collect suspends the intent until the flow completes; each emission goes to a collector
    // holding the pre-submit form snapshot.
    userUpdateAndVerifyIdComplyFlow.collect(
      identityFormCollector(this@intent, verificationScreenContentState)
    )
  }

  /**
   * Runs on the caller's Syntax, so the side effects go to the same container.
   */
  internal suspend fun Syntax<TopLevelVerificationState, SideEffect>.waitForReflectedUserChangesThenExit(
    verificationProcedure: VerificationProcedure,
  ) {
    logger.breadcrumb("Waiting for user verified data to be updated...")
    // make sure that user is updated locally before moving on
    val updatedUser =
      withTimeoutOrNull(5000L) {
        // Takes the first emission that ReflectedUserCheck accepts; earlier emissions are skipped.
        userRepository.currentUserFlow.firstOrNull {
          it.reflectedUserMatches(
            verificationProcedure,
            verificationScreenContentState = null,
          )
        }
      }
    // If 5000 ms pass with no match, updatedUser is null and this logs false, but the method still
    // proceeds.
    logger.breadcrumb("Now proceeding. Verification data updated before moving on? ${updatedUser != null}")
    // The dialog is hidden before SubmissionCompleted so no error dialog lingers after completion.
    postSideEffect(SideEffect.HideErrorDialog)
    postSideEffect(SideEffect.SubmissionCompleted)
  }

  /**
   * Hides any dialog and shows the loading overlay, then starts the scan fetch in viewModelScope
   * so its work outlives this intent. The callback URL embeds packageName.
   */
  internal fun startIdScan(
    identityFormState: VerificationScreenContentState.IdentityForm
  ) = intent {
    logger.breadcrumb("launchComplyId called")
    postSideEffect(SideEffect.HideErrorDialog)
    reduce { state.copy(showLoadingOverlay = true) }
    val allowedHost = "example://returntoapp/$packageName"
    viewModelScope.launch { startIdScanFlow(allowedHost, this@intent, identityFormState) }
  }

  internal fun confirmExitIdScanWebView() = intent {
    // Acts only while the scan web view is shown; otherwise the call is a no-op.
    val idScanWebView = (state.screenContentState as? VerificationScreenContentState.IdScanWebView)
      ?: return@intent
    viewModelScope.launch { confirmExitIdScan(this@intent, idScanWebView) }
  }

  internal fun exitIdScanWebView() = intent { onExitIdScanWebView() }

  /**
   * This is not a suspend function; it posts through this class's postSideEffect, which opens a
   * new intent. The base dialog hides on its first button and opens support on its second.
   */
  internal fun showIDVerifyError(error: IDVerifyError?) {
    logger.breadcrumb("ID verify error: $error")
    val defaultDialogData =
      ErrorDialogData(
        title = "UNABLE TO VERIFY",
        body =
          "We're unable to verify your identity. You can try again or contact our support for assistance.",
        button1Text = "Ok",
        button1Action = DialogAction.HIDE_DIALOG,
        button2Text = "Contact Support",
        button2Action = DialogAction.NAVIGATE_TO_CUSTOMER_SUPPORT,
      )

    // Same as the base dialog, but the first button exits by navigating back.
    val exitErrorDialogData =
      defaultDialogData.copy(button1Text = "Exit", button1Action = DialogAction.NAVIGATE_BACK)

    val errorDialogData =
      when (error) {
        // These errors route the user to an ID scan, with Exit as the alternative.
        IDVerifyError.ScanRequired,
        IDVerifyError.IdNotFound,
        -> {
          defaultDialogData.copy(
            body =
              "We're unable to verify your identity. Let's try with your ID.",
            button1Text = "Go to ID Scan",
            button1Action = DialogAction.START_ID_SCAN,
            button2Text = "Exit",
            button2Action = DialogAction.NAVIGATE_BACK,
          )
        }
        // Keeps Ok to hide the dialog but swaps support for an ID-scan button.
        IDVerifyError.DuplicateAttempt,
        IDVerifyError.TooManyAttempts,
        -> {
          defaultDialogData.copy(
            title = "DUPLICATE ATTEMPT",
            body =
              "It looks like you've already submitted your information. Please wait while we process your verification or contact our support for assistance.",
            button2Text = "Go to ID Scan",
            button2Action = DialogAction.START_ID_SCAN,
          )
        }
        IDVerifyError.BirthdayNotMatched -> {
          defaultDialogData.copy(
            body =
              "We're unable to verify your identity. It appears the date of birth you entered is incorrect. You can try again or contact our support for assistance.",
            button2Text = "Contact support",
            bullets = emptyList(),
          )
        }
        IDVerifyError.IdProcessingError ->
          defaultDialogData
        is IDVerifyError.InvalidResult -> {
          defaultDialogData.copy(body = error.message, bullets = emptyList())
        }
        is IDVerifyError.Unknown -> {
          // A blank message has nothing to show, so it falls back to the exit dialog.
          if (error.message.isNotBlank()) {
            defaultDialogData.copy(body = error.message, bullets = emptyList())
          } else {
            exitErrorDialogData
          }
        }
        else -> {
          exitErrorDialogData
        }
      }

    postSideEffect(SideEffect.ShowErrorDialog(errorDialogData))
  }

  /**
   * Its only button navigates back, leaving the screen while verification is pending.
   */
  internal fun showPendingVerificationDialog() {
    val dialog =
      ErrorDialogData(
        title = "VERIFYING YOUR ID",
        body =
          "Your ID has been uploaded. Verification usually takes 1–2 minutes. We'll notify you as soon as it's complete.",
        button1Text = "Ok",
        button1Action = DialogAction.NAVIGATE_BACK,
        bullets = listOf("Keep the app or web page open for the notification"),
      )
    postSideEffect(SideEffect.ShowErrorDialog(dialog))
  }

  /**
   * Shown when leaving an unfinished scan; the second button emits EXIT_ID_SCAN_WEBVIEW, which a
   * later intention handles to exit the web view.
   */
  internal fun showIDScanningNotCompleteDialog() {
    postSideEffect(
      SideEffect.ShowErrorDialog(
        ErrorDialogData(
          title = "ID Scanning is not complete, do you want to quit?",
          body = "",
          button1Text = "Continue With Scan",
          button1Action = DialogAction.HIDE_DIALOG,
          button2Text = "Quit Scanning",
          button2Action = DialogAction.EXIT_ID_SCAN_WEBVIEW,
        )
      )
    )
  }

  /**
   * The remaining private helpers only bind this view model and the current Syntax to the action
   * and collector objects that do the work.
   */
  private fun Syntax<TopLevelVerificationState, SideEffect>.handleIntention(
    intention: Intention,
    viewModel: VerifyIdentityViewModel,
  ) = viewModel.onIntention(this, intention)

  private suspend fun Syntax<TopLevelVerificationState, SideEffect>.handlePrivateInfo(
    privateInfo: PrivateInfo,
    verificationProcedure: VerificationProcedure,
  ) = FetchCurrentUserAction(privateInfo, verificationProcedure)(this)

  private fun identityFormCollector(
    syntax: Syntax<TopLevelVerificationState, SideEffect>,
    form: VerificationScreenContentState.IdentityForm,
  ) = SubmitIdentityFormCollector(syntax, this, form)

  /**
   * The verification screen content is not needed to tell whether the user reflects the update.
   */
  private suspend fun Async<LucraUser?>.reflectedUserMatches(
    verificationProcedure: VerificationProcedure,
    verificationScreenContentState: VerificationScreenContentState?,
  ) = ReflectedUserCheck(verificationProcedure, this@VerifyIdentityViewModel)(this)

  /**
   * The CoroutineScope receiver here is the viewModelScope launch, and it is passed to
   * startIdScanFetch along with the intent's Syntax.
   */
  private suspend fun CoroutineScope.startIdScanFlow(
    callbackUrl: String,
    syntax: Syntax<TopLevelVerificationState, SideEffect>,
    identityFormState: VerificationScreenContentState.IdentityForm,
  ) = startIdScanFetch(this, syntax, callbackUrl, identityFormState)

  private suspend fun CoroutineScope.confirmExitIdScan(
    syntax: Syntax<TopLevelVerificationState, SideEffect>,
    view: VerificationScreenContentState.IdScanWebView,
  ) = ConfirmExitIdScanWebViewAction(this@VerifyIdentityViewModel, syntax, view)(this)

  private suspend fun Syntax<TopLevelVerificationState, SideEffect>.onExitIdScanWebView() =
    ExitIdScanWebViewAction()(this)

  companion object {
    // Pulls the repository, preferences, logger and package name from SdkDependencies, and builds
    // the SavedStateHandle from the creation extras.
    fun Factory(deps: SdkDependencies): ViewModelProvider.Factory =
      viewModelFactory {
        initializer {
          VerifyIdentityViewModel(
            this.createSavedStateHandle(),
            deps.userRepository,
            deps.userPreferences,
            deps.lucraLogger,
            deps.packageName,
          )
        }
      }
  }
}
