/*
 * Opens the file picker through the supplied launcher when invoked, offering images of any type
 * and PDF documents.
 */
package br.com.jaltania.clientes.ui.screens.delivery

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchFilePickerAction(
    private val filePickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The result arrives as a nullable Uri in the launcher's registered callback.
        filePickerLauncher.launch(arrayOf("image/*", "application/pdf"))
    }
}
