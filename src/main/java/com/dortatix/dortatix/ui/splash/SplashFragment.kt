/*
 * Shows the splash layout and hides the activity's bottom navigation while a Lottie animation
 * plays. The animation listener sends the user to the start screen when the animation ends or is
 * cancelled. Both paths navigate with the same action through tryNavigate, so the splash is left
 * either way. The start and repeat callbacks do nothing.
 */
package com.dortatix.dortatix.ui.splash

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dortatix.dortatix.MainActivity
import com.dortatix.dortatix.R
import com.dortatix.dortatix.tryNavigate

class SplashFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    /**
     * The activity is cast to MainActivity to reach its bottom_nav view. INVISIBLE keeps the
     * menu's space in the layout while hiding it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // прячем нижнее меню во время анимации
        (activity as MainActivity).findViewById<BottomNavigationView>(R.id.bottom_nav).visibility =
            View.INVISIBLE

        // переходим на следущий экран после анимации навинги
        requireView().findViewById<LottieAnimationView>(R.id.ninja).addAnimatorListener(
            object :
                Animator.AnimatorListener {
                // Repeats need no handling, since only the end or a cancel leads on.
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    tryNavigate {
                        // Uses the view passed into onViewCreated to find the NavController, so it
                        // does not depend on requireView inside the callback.
                        Navigation.findNavController(view).navigate(SplashFragmentDirections.actionSplashFragmentToStartFragment2())

                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancelled animation takes the same route as a finished one.
                    tryNavigate {
                        Navigation.findNavController(view).navigate(SplashFragmentDirections.actionSplashFragmentToStartFragment2())
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                }
            }
        )
    }
}
