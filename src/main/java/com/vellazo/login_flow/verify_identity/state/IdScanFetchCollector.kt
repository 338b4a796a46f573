/*
 * Maps each result emitted by the ID scan URL fetch onto the verification screen state through the
 * Orbit syntax. A non-null URL switches the screen to the web view, carrying the callback URL and
 * the form state along. A null URL or a failure only drops the loading overlay and emits the same
 * generic snackbar message through the view model.
 */
package com.vellazo.login_flow.verify_identity.state

import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.login_flow.verify_identity.state.mvi.SideEffect
import com.vellazo.login_flow.verify_identity.state.mvi.TopLevelVerificationState
import com.vellazo.login_flow.verify_identity.state.mvi.VerificationScreenContentState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import org.orbitmvi.orbit.syntax.Syntax
import timber.log.Timber

/**
 * Handles each Async result of the IDComply URL fetch; Success and Fail both clear showLoadingOverlay.
 */
internal class IdScanFetchCollector(
  private val scope: CoroutineScope,
  private val syntax: Syntax<TopLevelVerificationState, SideEffect>,
  private val viewModel: VerifyIdentityViewModel,
  private val callbackUrl: String,
  private val identityFormState: VerificationScreenContentState.IdentityForm
) : FlowCollector<Async<String?>> {

  override suspend fun emit(value: Async<String?>) {
    when (value) {
      is Success -> {
        val iDComplyURL = value()
        // The URL is nullable, so a Success can still carry no URL; that case is handled like a
        // failure instead of opening a web view with no address.
        if (iDComplyURL != null) {
          viewModel.logger.breadcrumb("IDComply URL fetched successfully: $iDComplyURL")
          // The screen switch and the overlay clear share one copy inside one reduce, so observers
          // see both changes in a single state update.
          syntax.reduce {
            this.state.copy(
              screenContentState = VerificationScreenContentState.IdScanWebView(
                iDComplyURL,
                callbackUrl,
                identityFormState
              ),
              showLoadingOverlay = false
            )
          }
          viewModel.logger.breadcrumb("State updated to IdScanWebView")
        } else {
          syntax.reduce {
            this.state.copy(showLoadingOverlay = false)
          }
          viewModel.logger.breadcrumb("IDComply URL fetch returned null")
          viewModel.errorSnackbarMessage.emit("There was an issue, please try again later")
        }
      }

      is Fail -> {
        syntax.reduce {
          this.state.copy(showLoadingOverlay = false)
        }
        viewModel.logger.breadcrumb("IDComply URL fetch failed: ${value.error.message}")
        Timber.e(value.error)
        viewModel.errorSnackbarMessage.emit("There was an issue, please try again later")
      }

      else -> {
        // Async cases other than Success and Fail change no state, so whatever overlay is showing
        // stays until a later Success or Fail arrives.
        viewModel.logger.breadcrumb("IDComply URL fetch returned other state: $value")
      }
    }
  }
}
