package com.peltatix.rssnoticias;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import archivo.ServidorArchivo;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Serves archive folders on the stand-in server with the "servidor" setting pointed at the last
 * one, stops them after the test, and runs the main looper until the app's requests have answered.
 */
final class Muestra extends ExternalResource {
    static final File CARPETA = new File("stubs/archivo/muestra");

    private final List<ServidorArchivo> servidores = new ArrayList<>();

    ServidorArchivo servir(File carpeta) throws IOException {
        ServidorArchivo servidor = new ServidorArchivo(carpeta, 0);
        servidores.add(servidor);
        apuntarA(servidor);
        return servidor;
    }

    /** Launches the app on the sample archive. */
    MainActivity arrancar() throws IOException {
        servir(CARPETA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Override
    protected void after() {
        for (ServidorArchivo servidor : servidores) {
            servidor.detener();
        }
    }

    static void apuntarA(ServidorArchivo servidor) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Ajustes", Context.MODE_PRIVATE).edit()
                .putString("servidor", servidor.getDireccion()).commit();
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            assertTrue("sin respuesta a tiempo", System.currentTimeMillis() < limite);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static RecyclerView lista(MainActivity actividad, int id) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        esperar(() -> actividad.findViewById(id) != null);
        return actividad.findViewById(id);
    }

    static void esperarFilas(RecyclerView lista, int filas) throws InterruptedException {
        esperar(() -> lista.getAdapter().getItemCount() == filas && lista.getChildCount() > 0);
    }

    /** The sources grid, once the three sources of the sample's menu.json are in it. */
    static RecyclerView cuadricula(MainActivity actividad) throws InterruptedException {
        RecyclerView cuadricula = lista(actividad, R.id.recycler_view);
        esperarFilas(cuadricula, 3);
        return cuadricula;
    }
}
