/*
 * Drawable resource ids for the flow's icons, taken from the R class of
 * com.vellazo.feature.login_flow.
 */
package com.vellazo.core.designsystem.icon

import androidx.annotation.DrawableRes
import com.vellazo.feature.login_flow.R

object LucraIcons {
    @DrawableRes val closeIcon: Int = R.drawable.ic_close
    @DrawableRes val lucraArrowBack: Int = R.drawable.ic_arrow_back
    @DrawableRes val rightArrowNeck: Int = R.drawable.ic_right_arrow_neck
}
