/*
 * These Robolectric tests cover navigation between the app's screens. Each runs against the local
 * archive server that Muestra starts and points the "servidor" setting at. The tests launch
 * MainActivity, run the main looper until Volley answers, then drive clicks and Back presses and
 * check the action-bar title, row counts, toasts and started intents. An empty temporary folder
 * acts as an archive that answers 404 to every file, which forces failed loads.
 */
package com.peltatix.rssnoticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peltatix.rssnoticias.adapter.Noticias_Adapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {
    @Rule
    public TemporaryFolder vacia = new TemporaryFolder();
    @Rule
    public Muestra muestra = new Muestra();

    /**
     * Reads the TextView of the i-th laid-out child. That child is the i-th source only while the
     * grid is unscrolled.
     */
    private static String nombreDeCelda(RecyclerView cuadricula, int i) {
        return ((TextView) cuadricula.getChildAt(i).findViewById(R.id.country_name)).getText().toString();
    }

    @Test
    public void arrancaEnLaCuadriculaConUnaCeldaPorFuente() throws Exception {
        MainActivity actividad = muestra.arrancar();
        RecyclerView cuadricula = Muestra.cuadricula(actividad);

        assertEquals("Fuentes", actividad.getSupportActionBar().getTitle());
        // This counts laid-out children rather than adapter items, so it checks that all three
        // cells were actually drawn.
        assertEquals(3, cuadricula.getChildCount());
        assertEquals("Diario Uno", nombreDeCelda(cuadricula, 0));
        assertEquals("Radio Dos", nombreDeCelda(cuadricula, 1));
        assertEquals("Canal Tres", nombreDeCelda(cuadricula, 2));
    }

    @Test
    public void laCuadriculaReenviaLaPeticionFallidaHastaCargar() throws Exception {
        // The empty folder makes the first request fail with 404.
        muestra.servir(vacia.getRoot());
        MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
        Muestra.lista(actividad, R.id.recycler_view);
        // The test treats a log under the "json_version" tag as the sign that the failure was
        // handled.
        Muestra.esperar(() -> !ShadowLog.getLogsForTag("json_version").isEmpty());

        // The sample is served only after the failure. The grid can then fill without any user
        // action only if the failed request is sent again.
        muestra.servir(Muestra.CARPETA);
        Muestra.cuadricula(actividad);
    }

    @Test
    public void salirDeUnaPantallaAMediaCarga() throws Exception {
        // A pause cancels the grid's pending request; the resume sends it again.
        muestra.servir(vacia.getRoot());
        ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity actividad = control.get();
        // The pause comes while the request to the empty folder is pending. The sample is served
        // only afterwards, so the grid can fill only if resume sends a new request.
        control.pause();
        muestra.servir(Muestra.CARPETA);
        control.resume();
        Muestra.cuadricula(actividad).getChildAt(0).performClick();

        // Back before the source's news answer: the answer must not reach the fragment that left.
        actividad.getSupportFragmentManager().executePendingTransactions();
        actividad.onBackPressed();
        // Waiting on the grid runs the looper while the source's late answer comes in, with the
        // grid already shown.
        Muestra.cuadricula(actividad);

        // The general feed, paused and resumed before its news answer.
        actividad.onBackPressed();
        actividad.getSupportFragmentManager().executePendingTransactions();
        control.pause().resume();
        // 13 rows means the 12 news of fuente0.json plus one ad.
        Muestra.esperarFilas(Muestra.lista(actividad, R.id.noticias_listview), 13);
    }

    @Test
    public void sinConexionAvisaConUnToast() throws Exception {
        ConnectivityManager red = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(red).setActiveNetworkInfo(null);
        RecyclerView cuadricula = Muestra.lista(muestra.arrancar(), R.id.recycler_view);

        assertEquals("Revise su conexión a internet.", ShadowToast.getTextOfLatestToast());
        // The sample archive is being served, so an empty grid shows that no load went through.
        assertEquals(0, cuadricula.getAdapter().getItemCount());
    }

    @Test
    public void atrasRecorreFuenteCuadriculaFeedGeneralEInicio() throws Exception {
        MainActivity actividad = muestra.arrancar();
        // Child 1 is Radio Dos, whose news file gives 2 rows.
        Muestra.cuadricula(actividad).getChildAt(1).performClick();
        Muestra.esperarFilas(Muestra.lista(actividad, R.id.noticias_listview), 2);
        assertEquals("Radio Dos", actividad.getSupportActionBar().getTitle());

        actividad.onBackPressed();
        Muestra.cuadricula(actividad);
        assertEquals("Fuentes", actividad.getSupportActionBar().getTitle());

        // Back from the grid opens the general feed instead of leaving the app.
        actividad.onBackPressed();
        RecyclerView feed = Muestra.lista(actividad, R.id.noticias_listview);
        // fuente0.json has 12 news; the ad stand-in puts one ad at position 10.
        Muestra.esperarFilas(feed, 13);
        assertEquals("Noticias para ti", actividad.getSupportActionBar().getTitle());
        // Position 10 is the eleventh row, so the ad comes right after ten news items.
        assertEquals(Noticias_Adapter.AD_TYPE, feed.getAdapter().getItemViewType(10));

        actividad.onBackPressed();
        // Back from the general feed is expected to start a HOME intent, which the shadow records
        // instead of running.
        Intent inicio = shadowOf(actividad).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, inicio.getAction());
        assertTrue(inicio.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void laVersionFlutterArranca() {
        // Builds a MainActivity from another package and only checks that it isn't finishing after
        // create, start and resume.
        com.example.noticias_venezuela_app.MainActivity actividad =
                Robolectric.buildActivity(com.example.noticias_venezuela_app.MainActivity.class).setup().get();
        assertFalse(actividad.isFinishing());
    }
}
