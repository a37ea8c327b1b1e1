/*
 * Supplies a ViewModelStore lazily, taking it from whichever owner ownerProducer returns on each
 * call.
 */
package cn.briletia.gumpert.main.ui.mine

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    /**
     * The owner is looked up again on every invoke(), not cached.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
