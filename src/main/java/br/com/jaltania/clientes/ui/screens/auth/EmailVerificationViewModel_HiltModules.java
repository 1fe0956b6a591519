/*
 * Makes EmailVerificationViewModel available to Hilt. In ViewModelComponent, BindsModule binds it
 * into the ViewModel map under its qualified class name. In ActivityRetainedComponent, KeyModule
 * publishes that name in a key set.
 */
package br.com.jaltania.clientes.ui.screens.auth;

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

public final class EmailVerificationViewModel_HiltModules {
  private EmailVerificationViewModel_HiltModules() {
  }

  @InstallIn(ViewModelComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key here and the string returned by KeyModule.provide must be the same text, so
     * renaming or moving the class means updating both.
     */
    @HiltViewModelMap
    @Binds
    @IntoMap
    @StringKey("br.com.jaltania.clientes.ui.screens.auth.EmailVerificationViewModel")
    public abstract ViewModel binds(EmailVerificationViewModel vm);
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
      return "br.com.jaltania.clientes.ui.screens.auth.EmailVerificationViewModel";
    }
  }
}
