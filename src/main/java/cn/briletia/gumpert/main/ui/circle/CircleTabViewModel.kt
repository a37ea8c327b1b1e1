/*
 * A ViewModel for the circle tab with no state or methods.
 */
package cn.briletia.gumpert.main.ui.circle

import androidx.lifecycle.ViewModel

class CircleTabViewModel : ViewModel()
