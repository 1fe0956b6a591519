/*
 * Registers MenuDeliveryViewModel with Hilt. In ViewModelComponent, BindsModule puts it into the
 * ViewModel map under its qualified class name. In ActivityRetainedComponent, KeyModule adds that
 * name to the key set.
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

public final class MenuDeliveryViewModel_HiltModules {
  private MenuDeliveryViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.delivery.MenuDeliveryViewModel")
    public abstract ViewModel binds(MenuDeliveryViewModel vm);
  }

  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @HiltViewModelMap.KeySet
    @Provides
    @IntoSet
    public static String provide() {
      // Keep this identical to BindsModule's @StringKey. The key set entry is useful only if the
      // map holds an entry under the very same string.
      return "br.com.jaltania.clientes.ui.screens.delivery.MenuDeliveryViewModel";
    }
  }
}
