package app.shared.core.main.ui.dialog.anim

import android.view.animation.Animation
import androidx.fragment.app.DialogFragment

/**
 * Closes the dialog when its closing animation ends; dismissAllowingStateLoss does not go through
 * the dialog's own dismiss(), which only starts the animation.
 */
class DismissAnimationListener(private val dialog: DialogFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        dialog.dismissAllowingStateLoss()
    }
}
