/*
 * Registers ScannerViewModel with Hilt through two Dagger modules. In the view-model component,
 * BindsModule maps the instance under the class's fully qualified name. In the activity-retained
 * component, KeyModule adds that same name to the key set. The string literals in both modules
 * must match exactly, since the lookup joins them by that string.
 */
package br.com.jaltania.clientes.ui.screens.mesa;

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

public final class ScannerViewModel_HiltModules {
  private ScannerViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.mesa.ScannerViewModel")
    public abstract ViewModel binds(ScannerViewModel vm);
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
      return "br.com.jaltania.clientes.ui.screens.mesa.ScannerViewModel";
    }
  }
}
