/*
 * Registers UserPanelViewModel with Hilt's view model lookup in two halves that must agree.
 * BindsModule, installed in the view model component, puts the view model into a map keyed by its
 * fully qualified class name. KeyModule, installed in the activity-retained component, adds the
 * same name to the key set.
 */
package br.com.jaltania.clientes.ui.screens.delivery;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UserPanelViewModel_HiltModules {
  private UserPanelViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key string must match KeyModule.provide exactly, character for character, or the lookup
     * cannot find this view model.
     */
    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.UserPanelViewModel")
    public abstract ViewModel binds(UserPanelViewModel vm);
  }

  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same name as the map key above; the set tells Hilt this class is one of its view
     * models.
     */
    @HiltViewModelMap.KeySet
    @Provides
    @IntoSet
    public static String provide() {
      return "br.com.jaltania.clientes.ui.screens.delivery.UserPanelViewModel";
    }
  }
}
