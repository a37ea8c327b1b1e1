/*
 * Wraps a caller's BannerListener for one banner provider and drives fallback between providers
 * through static state on BannerAdHelper: the providers map, the pending-providers map, the
 * selected alias and the loaded flag. When a provider loads, h moves it into the pending map and,
 * if it is the selected one, shows it in the container and notifies the caller. When one fails, a
 * trims the priority map, picks a new alias with ProviderSelector and shows that provider at once
 * if it already loaded. d settles the cycle on the best pending provider or reports failure, and
 * the remaining callbacks forward and record an event code.
 */
package ad.wrapper;

import android.view.ViewGroup;

import cn.briletia.core.base.provider.BaseAdProvider;
import cn.briletia.core.base.provider.IAdProvider;
import cn.briletia.core.helper.BaseHelper;
import cn.briletia.core.listener.BannerListener;

import ad.util.ProviderSelector;

import j.a.ea;

import java.util.LinkedHashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerListenerWrapper implements BannerListener {

    /**
     * listener may be null, and every forwarding call checks it. priorities is stored by
     * reference, so the clear in d also empties the map the caller passed in.
     */
    public BannerListenerWrapper(BannerListener listener, String providerName, final BaseAdProvider provider, final ViewGroup container, LinkedHashMap<String, Integer> priorities, String configKey) {
        this.listener = listener;
        this.providerName = providerName;
        this.provider = provider;
        this.container = container;
        this.priorities = priorities;
        this.configKey = configKey;
    }

    @Override
    public void h(@NotNull String providerType) {
        if (BannerAdHelper.instance.f()) {
            return;
        }
        // The provider is parked in the pending map even when it is not the selected one. A later
        // failure of the selected provider in a, or the final pass in d, can then show it without
        // reloading.
        BannerAdHelper.getPendingProviders().put(this.providerName, this.provider);
        BannerAdHelper.getProviders().remove(this.providerName);
        // Only the selected alias is shown here, and other providers just wait in the pending map.
        if (this.providerName.equals(BannerAdHelper.getSelectedAlias())) {
            // Once the loaded flag is set, a later success returns here, so this path neither
            // fills the container again nor notifies the caller again.
            if (BannerAdHelper.isLoaded()) {
                return;
            }

            BannerAdHelper.instance.c();
            BannerAdHelper.setLoaded(true);
            this.provider.b(this.container);
            if (listener != null) {
                this.listener.h(providerType);
            }
        }

        // Reached both for a non-selected provider and after showing the selected one. It passes
        // status 1 with the full priority map and the providers still loading.
        BannerAdHelper.instance.a(BannerAdHelper.getBannerAdId(), 1, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), this.priorities, BannerAdHelper.getProviders());
    }

    @Override
    public void a(@NotNull String providerType, @Nullable String msg) {
        if (BannerAdHelper.instance.f()) {
            return;
        }
        if (listener != null) {
            this.listener.a(providerType, msg);
        }

        // The providers entry is removed under this wrapper's providerName, while the priority map
        // is trimmed by the reported providerType.
        BannerAdHelper.getProviders().remove(this.providerName);
        // The helper's result is read as the set of providers still to try. An empty map ends the
        // cycle below; otherwise fallback continues.
        LinkedHashMap<String, Integer> remainPriorities = BannerAdHelper.instance.a(this.priorities, providerType);
        if (remainPriorities.size() == 0) {
            // No provider left to try
            BannerAdHelper.instance.c();
            // Status 0 is passed with the empty map before the caller's d receives the failure
            // message.
            BannerAdHelper.instance.a(BannerAdHelper.getBannerAdId(), 0, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), remainPriorities, BannerAdHelper.getProviders());
            if (listener != null) {
                this.listener.d(msg);
            }

            return;
        }

        // Objects.equals tolerates a null selected alias. If a non-selected provider failed, only
        // the trailing helper call runs.
        if (Objects.equals(BannerAdHelper.getSelectedAlias(), providerType)) {
            // The selected provider failed: pick the next one by priority
            String selected = ProviderSelector.instance.select(this.configKey, remainPriorities);
            // A null choice is stored as an empty string, so the selected alias never becomes
            // null.
            BannerAdHelper.setSelectedAlias(selected == null ? "" : selected);
            // The new choice is shown only if it already finished loading. Otherwise that
            // provider's own wrapper shows it from h when it loads, because its name now matches
            // the selected alias.
            if (BannerAdHelper.getPendingProviders().get(BannerAdHelper.getSelectedAlias()) != null) {
                IAdProvider result = BannerAdHelper.getPendingProviders().get(BannerAdHelper.getSelectedAlias());
                if (result != null) {
                    result.b(this.container);
                }
                BannerAdHelper.instance.c();
                // k forwards to the caller and records event code e() for the new alias.
                k(BannerAdHelper.getSelectedAlias());
                // Returning here also skips the trailing status-1 helper call.
                if (BannerAdHelper.isLoaded()) {
                    return;
                }

                BannerAdHelper.setLoaded(true);
                if (listener != null) {
                    this.listener.h(BannerAdHelper.getSelectedAlias());
                }
            }
        }

        BannerAdHelper.instance.a(BannerAdHelper.getBannerAdId(), 1, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), remainPriorities, BannerAdHelper.getProviders());
    }

    @Override
    public void b(@NotNull String providerType) {
        // Forwards this wrapper's own providerName rather than the reported providerType.
        if (this.listener != null) {
            this.listener.b(this.providerName);
        }
    }

    @Override
    public void i(@NotNull String providerType) {
        if (this.listener != null) {
            this.listener.i(providerType);
        }

        // Records event code a() against the current selected alias, not the providerType
        // argument; the other recording callbacks below follow the same pattern.
        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.a(), null, 8, null);
    }

    @Override
    public void j(@NotNull String providerType) {
        if (this.listener != null) {
            this.listener.j(providerType);
        }

    }

    @Override
    public void k(@NotNull String providerType) {
        if (this.listener != null) {
            this.listener.k(providerType);
        }

        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.e(), null, 8, null);
    }

    @Override
    public void a(@NotNull String providerType) {
        // Delegates to BannerListener.a_2.i with this wrapper before recording event code b().
        BannerListener.a_2.i(this, providerType);

        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.b(), null, 8, null);
    }

    @Override
    public void c(@NotNull String providerType) {
        BannerListener.a_2.h(this, providerType);

        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.d(), null, 8, null);
    }

    @Override
    public void d(@Nullable String msg) {
        // Every provider still loading is dropped, so the outcome is decided only from providers
        // already in the pending map.
        BannerAdHelper.getProviders().clear();
        if (!BannerAdHelper.getPendingProviders().isEmpty()) {
            // Show the best of the providers that already loaded
            LinkedHashMap<String, Integer> remainPriorities = BannerAdHelper.instance.a(this.priorities, ea.O(BannerAdHelper.getPendingProviders().keySet()));
            String selected = ProviderSelector.instance.select(this.configKey, remainPriorities);
            BannerAdHelper.setSelectedAlias(selected == null ? "" : selected);
            IAdProvider result = BannerAdHelper.getPendingProviders().get(BannerAdHelper.getSelectedAlias());
            if (result != null) {
                // The chosen provider is shown before the loaded check, so it is attached even if
                // another path already set the flag.
                result.b(this.container);
            }

            if (BannerAdHelper.isLoaded()) {
                return;
            }

            BannerAdHelper.setLoaded(true);
            // k records event e() and forwards to the caller before h reports the chosen alias.
            k(BannerAdHelper.getSelectedAlias());
            if (this.listener != null) {
                this.listener.h(BannerAdHelper.getSelectedAlias());
            }

            BannerAdHelper.instance.a(BannerAdHelper.getBannerAdId(), 1, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), remainPriorities, BannerAdHelper.getProviders());
        } else {
            // Nothing loaded: the priority map is emptied in place, which also empties the
            // constructor's map. Status 0 is then reported before the caller's d.
            this.priorities.clear();
            BannerAdHelper.instance.a(BannerAdHelper.getBannerAdId(), 0, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), this.priorities, BannerAdHelper.getProviders());
            if (this.listener != null) {
                this.listener.d(msg);
            }
        }
    }

    @Override
    public void e(@NotNull String providerType) {
        BannerListener.a_2.j(this, providerType);

        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.f(), null, 8, null);
    }

    @Override
    public void f(@NotNull String providerType) {
        BannerListener.a_2.g(this, providerType);

        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.c(), null, 8, null);
    }

    @Override
    public void g(@NotNull String providerType) {
        BannerListener.a_2.k(this, providerType);

        BaseHelper.a(BannerAdHelper.instance, BannerAdHelper.getConfigsGroup(), BannerAdHelper.getSelectedAlias(), BaseHelper.b_2.a.g(), null, 8, null);
    }

    public final BannerListener listener;
    public final String providerName;
    public final BaseAdProvider provider;
    public final ViewGroup container;
    public final LinkedHashMap<String, Integer> priorities;
    public final String configKey;

}
