package com.peltatix.rssnoticias;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric is the app's host here. Serves the sample archive, points the
 * "servidor" setting at it, launches MainActivity, prints the action-bar title and the texts on
 * the screen and writes a picture of the window. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Rule
    public Muestra muestra = new Muestra();

    @Test
    public void arrancar() throws Exception {
        MainActivity actividad = muestra.arrancar();
        Muestra.cuadricula(actividad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View ventana = actividad.getWindow().getDecorView();
        System.out.println("Título: " + actividad.getSupportActionBar().getTitle());
        imprimirTextos(ventana);
        Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        File archivo = new File("target/arranque.png").getAbsoluteFile();
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: " + archivo);
    }

    private static void imprimirTextos(View vista) {
        if (vista instanceof TextView && vista.isShown()) {
            System.out.println("  " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                imprimirTextos(grupo.getChildAt(i));
            }
        }
    }
}
