/*
 * Launcher activity. Once Hilt's base class has run in super.onCreate, it hands the whole screen
 * to setMainContent from the Kotlin file MainActivity.kt.
 */
package br.com.jaltania.clientes;

import android.os.Bundle;
import androidx.activity.ComponentActivity;
import dagger.hilt.android.AndroidEntryPoint;

/** The launcher activity: the permission gate, then the navigation, in the app's theme. */
@AndroidEntryPoint(ComponentActivity.class)
public class MainActivity extends Hilt_MainActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MainActivityKt.setMainContent(this);
  }
}
