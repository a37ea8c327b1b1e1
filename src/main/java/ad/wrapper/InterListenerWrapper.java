/*
 * Wraps a caller's InterListener for one interstitial provider and coordinates fallback through
 * static state on InterAdHelper: providers, pending providers, selected alias, loaded flag and the
 * current provider. h parks a loaded provider and, if it is the selected alias, installs it with
 * setProvider and notifies the caller. a handles a failure by trimming priorities and switching
 * the selected alias, adopting an already-loaded provider when one exists. d settles on the best
 * pending provider or reports failure. No view is involved here: the chosen provider is handed
 * over through setProvider.
 */
package ad.wrapper;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.InterListener;

import ad.util.ProviderSelector;

import j.a.ea;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InterListenerWrapper implements InterListener {

    /**
     * listener may be null and is checked before each forward. priorities is kept by reference, so
     * the clear in d also empties the caller's map.
     */
    public InterListenerWrapper(InterListener listener, String providerName, BaseAdProvider provider, LinkedHashMap<String, Integer> priorities) {
        this.listener = listener;
        this.providerName = providerName;
        this.provider = provider;
        this.priorities = priorities;
    }

    @Override
    public void a(@NotNull String providerType, @Nullable String msg) {
        if (InterAdHelper.instance.f()) {
            return;
        }
        if (listener != null) {
            this.listener.a(providerType, msg);
        }
        // Here the providers entry is removed by the reported providerType, and the same value
        // trims the priority map.
        InterAdHelper.getProviders().remove(providerType);
        LinkedHashMap<String, Integer> remainPriorities = InterAdHelper.instance.a(this.priorities, providerType);
        // An empty result means no provider is left, so the helper's c() runs and status 0 is
        // reported before the caller's d.
        if (remainPriorities.size() == 0) {
            // No provider left to try
            InterAdHelper.instance.c();
            InterAdHelper.instance.a(InterAdHelper.getBannerAdId(), 0, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), remainPriorities, InterAdHelper.getProviders());
            if (listener != null) {
                this.listener.d(msg);
            }
            return;
        }

        // getSelectedAlias is dereferenced directly. The null-to-empty mapping below keeps the
        // stored alias non-null for later calls.
        if (InterAdHelper.getSelectedAlias().equals(providerType)) {
            // The selected provider failed: pick the next one by priority
            String selected = ProviderSelector.instance.select(InterAdHelper.getPositions(), remainPriorities);
            InterAdHelper.setSelectedAlias(selected == null ? "" : selected);
            if (InterAdHelper.getPendingProviders().get(InterAdHelper.getSelectedAlias()) != null) {
                // The pending provider becomes the current one before c() and p run, so p records
                // its event for the new alias.
                InterAdHelper.setProvider((BaseAdProvider) InterAdHelper.getPendingProviders().get(InterAdHelper.getSelectedAlias()));
                InterAdHelper.instance.c();
                p(InterAdHelper.getSelectedAlias());
                // Returning when already loaded skips both the caller's h and the trailing
                // status-1 helper call.
                if (InterAdHelper.isLoaded()) {
                    return;
                }

                InterAdHelper.setLoaded(true);
                if (listener != null) {
                    this.listener.h(InterAdHelper.getSelectedAlias());
                }
            }
        }

        // Runs when a non-selected provider failed, or when the new choice has not loaded yet,
        // passing the trimmed priorities.
        InterAdHelper.instance.a(InterAdHelper.getBannerAdId(), 1, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), remainPriorities, InterAdHelper.getProviders());
    }

    @Override
    public void i(@NotNull String providerType) {
        if (listener != null) {
            this.listener.i(providerType);
        }

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.a(), null, 8, null);
    }

    @Override
    public void j(@NotNull String providerType) {
        if (listener != null) {
            this.listener.j(providerType);
        }

    }

    @Override
    public void p(@NotNull String providerType) {
        // Delegates to a_2.e, records event e() against the selected alias, then forwards last. a
        // and d call this right after switching to a new provider.
        InterListener.a_2.e(this, providerType);

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.e(), null, 8, null);
        if (this.listener != null) {
            this.listener.p(providerType);
        }
    }

    @Override
    public void n(@NotNull String providerType) {
        InterListener.a_2.g(this, providerType);
        // Only the wrapper whose provider is the selected alias reclaims the current-provider slot
        // and forwards, so this callback from any other provider is not passed on.
        if (providerName.equals(InterAdHelper.getSelectedAlias())) {
            InterAdHelper.setProvider(provider);
            if (listener != null) {
                this.listener.n(providerType);
            }

        }
    }

    @Override
    public void a(@NotNull String providerType) {
        InterListener.a_2.k(this, providerType);

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.b(), null, 8, null);
    }

    @Override
    public void b(@NotNull String providerType) {
        if (this.listener != null) {
            this.listener.b(providerType);
        }

    }

    @Override
    public void c(@NotNull String providerType) {
        InterListener.a_2.j(this, providerType);

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.d(), null, 8, null);
    }

    @Override
    public void d(@Nullable String msg) {
        // a_2.c runs with the message before any shared state changes.
        InterListener.a_2.c(this, msg);
        // Providers still loading are dropped, so the choice comes only from the pending map.
        InterAdHelper.getProviders().clear();
        if (!InterAdHelper.getPendingProviders().isEmpty()) {
            // Use the best of the providers that already loaded
            LinkedHashMap<String, Integer> remainPriorities = InterAdHelper.instance.a(this.priorities, ea.O(InterAdHelper.getPendingProviders().keySet()));
            String selected = ProviderSelector.instance.select(InterAdHelper.getPositions(), remainPriorities);
            InterAdHelper.setSelectedAlias(selected == null ? "" : selected);
            // The chosen pending provider is installed, then p records it before the loaded check.
            InterAdHelper.setProvider((BaseAdProvider) InterAdHelper.getPendingProviders().get(InterAdHelper.getSelectedAlias()));
            p(InterAdHelper.getSelectedAlias());
            if (InterAdHelper.isLoaded()) {
                return;
            }

            InterAdHelper.setLoaded(true);
            // Unlike the banner wrapper, the status-1 helper call comes before the caller is told
            // through h.
            InterAdHelper.instance.a(InterAdHelper.getBannerAdId(), 1, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), remainPriorities, InterAdHelper.getProviders());
            if (listener != null) {
                this.listener.h(InterAdHelper.getSelectedAlias());
            }
        } else {
            // Nothing loaded: the priority map is cleared in place, status 0 is reported, and then
            // the caller's d gets the message.
            this.priorities.clear();
            InterAdHelper.instance.a(InterAdHelper.getBannerAdId(), 0, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), this.priorities, InterAdHelper.getProviders());
            if (this.listener != null) {
                this.listener.d(msg);
            }
        }
    }

    @Override
    public void e(@NotNull String providerType) {
        InterListener.a_2.l(this, providerType);

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.f(), null, 8, null);
    }

    @Override
    public void f(@NotNull String providerType) {
        InterListener.a_2.i(this, providerType);

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.c(), null, 8, null);
    }

    @Override
    public void g(@NotNull String providerType) {
        InterListener.a_2.m(this, providerType);

        BaseHelper.a(InterAdHelper.instance, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), BaseHelper.b_2.a.g(), null, 8, null);
    }

    @Override
    public void h(@NotNull String providerType) {
        if (InterAdHelper.instance.f()) {
            return;
        }

        InterAdHelper.getProviders().remove(this.providerName);
        // Parked in the pending map so that a or d can adopt it later if the selected provider
        // fails or the cycle ends.
        InterAdHelper.getPendingProviders().put(this.providerName, this.provider);
        if (providerName.equals(InterAdHelper.getSelectedAlias())) {
            if (InterAdHelper.isLoaded()) {
                return;
            }

            InterAdHelper.instance.c();
            // The current provider is set and the caller notified before the loaded flag is
            // raised.
            InterAdHelper.setProvider(provider);
            if (listener != null) {
                this.listener.h(providerType);
            }

            InterAdHelper.setLoaded(true);
        }

        // Reached for any non-selected provider, or after the first selected success, passing the
        // full priority map.
        InterAdHelper.instance.a(InterAdHelper.getBannerAdId(), 1, InterAdHelper.getConfigsGroup(), InterAdHelper.getSelectedAlias(), priorities, InterAdHelper.getProviders());
    }

    @Override
    public void o(@NotNull String providerType) {
        // Delegates to a_2.h and then forwards; no event code is recorded here.
        InterListener.a_2.h(this, providerType);

        if (listener != null) {
            this.listener.o(providerType);
        }

    }

    public final InterListener listener;
    public final String providerName;
    public final BaseAdProvider provider;
    public final LinkedHashMap<String, Integer> priorities;

}
