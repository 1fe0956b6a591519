/*
 * Application class: super.onCreate runs Hilt's setup of the app component first, then osmdroid's
 * shared Configuration singleton is filled from the private SharedPreferences file named osmdroid.
 */
package br.com.jaltania.clientes;

import android.app.Application;
import android.content.Context;
import dagger.hilt.android.HiltAndroidApp;
import org.osmdroid.config.Configuration;

/** The app's Application: the root of the Hilt graph. */
@HiltAndroidApp(Application.class)
public class JaltaNiaApp extends Hilt_JaltaNiaApp {
  @Override
  public void onCreate() {
    super.onCreate();
    // osmdroid reads its settings (user agent, tile cache) from here before any MapView is made.
    Configuration.getInstance().load(this, getSharedPreferences("osmdroid", Context.MODE_PRIVATE));
  }
}
