/*
 * These Robolectric tests cover a source's news list and its adapter: row types and texts, the age
 * text, pull-to-refresh, the error dialog with its retry, the closing of progress indicators, ad
 * placement and opening an article. Most tests start the app on the sample archive through
 * Muestra, open Diario Uno and act on its list. Two tests build Noticias_Adapter directly with the
 * application context. Swapping the served folder mid-test, to an empty temporary folder or a
 * hand-written one, makes later requests fail with 404 or return partial data.
 */
package com.peltatix.rssnoticias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.peltatix.rssnoticias.adapter.Noticias_Adapter;
import com.peltatix.rssnoticias.model.Noticia;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A source's news list: "Diario Uno" (fuente1.json) has a "2" item, a title over 70 characters
 * and a news item without a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {
    @Rule
    public TemporaryFolder vacia = new TemporaryFolder();
    @Rule
    public Muestra muestra = new Muestra();

    /**
     * arrancar sets this field, and the helpers below read it, so arrancar or abrirDiarioUno must
     * run first in each test.
     */
    private MainActivity actividad;

    private RecyclerView arrancar() throws Exception {
        actividad = muestra.arrancar();
        return Muestra.cuadricula(actividad);
    }

    private RecyclerView abrirDiarioUno() throws Exception {
        // Child 0 of the grid is Diario Uno, and its list is ready once four rows are in.
        arrancar().getChildAt(0).performClick();
        RecyclerView lista = Muestra.lista(actividad, R.id.noticias_listview);
        Muestra.esperarFilas(lista, 4);
        return lista;
    }

    /**
     * Calls the refresh callback straight on the fragment in frame_container, skipping the swipe
     * gesture. The cast throws if that fragment doesn't implement OnRefreshListener.
     */
    private void deslizar() {
        ((SwipeRefreshLayout.OnRefreshListener) actividad.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container)).onRefresh();
    }

    private static String texto(RecyclerView.ViewHolder fila, int id) {
        return ((TextView) fila.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Creates and binds a fresh holder for any position, on screen or not. This way rows outside
     * the laid-out area can be checked through the adapter alone.
     */
    private static RecyclerView.ViewHolder fila(RecyclerView lista, int posicion) {
        RecyclerView.Adapter adaptador = lista.getAdapter();
        RecyclerView.ViewHolder fila = adaptador.createViewHolder(lista, adaptador.getItemViewType(posicion));
        adaptador.bindViewHolder(fila, posicion);
        return fila;
    }

    @Test
    public void lasFilasTomanSuTipoYSusTextos() throws Exception {
        RecyclerView lista = abrirDiarioUno();
        RecyclerView.Adapter adaptador = lista.getAdapter();

        assertEquals("Diario Uno", actividad.getSupportActionBar().getTitle());
        assertEquals(Noticias_Adapter.DESTACADO, adaptador.getItemViewType(0));
        assertEquals(Noticias_Adapter.NORMAL, adaptador.getItemViewType(1));
        assertEquals(Noticias_Adapter.NORMAL, adaptador.getItemViewType(2));
        assertEquals(Noticias_Adapter.SIN_FOTO, adaptador.getItemViewType(3));

        RecyclerView.ViewHolder destacada = fila(lista, 0);
        assertEquals("Gran final del campeonato nacional", texto(destacada, R.id.noticia_textview_title));
        // A featured row shows the word DESTACADO in its time view instead of an age.
        assertEquals("DESTACADO", texto(destacada, R.id.noticia_textview_time));
        assertEquals("Diario Uno", texto(destacada, R.id.fuente_texto));

        RecyclerView.ViewHolder larga = fila(lista, 2);
        // The title is expected cut to its first 70 characters ("Lluvias" through "seman") with
        // "..." appended, 73 characters in all.
        assertEquals("Lluvias intensas afectan varias zonas del pais durante el fin de seman...",
                texto(larga, R.id.noticia_textview_title));
        // The age depends on the current clock, so only its shape is checked: "Hace", a number and
        // a word.
        assertTrue(texto(larga, R.id.noticia_textview_time).matches("Hace \\d+ \\S+"));

        RecyclerView.ViewHolder sinFoto = fila(lista, 3);
        assertEquals("Entrevista: el alcalde habla de sus planes", texto(sinFoto, R.id.noticia_textview_title));
        // A SIN_FOTO row has no image view at all, rather than an empty one.
        assertNull(sinFoto.itemView.findViewById(R.id.noticia_imageView));
    }

    @Test
    public void laEdadUsaLaMayorUnidadBajoSuLimite() {
        Noticias_Adapter adaptador = new Noticias_Adapter(RuntimeEnvironment.getApplication(), new ArrayList<Object>());
        // A fixed instant keeps the results independent of the clock. diferenciaFechas takes the
        // later date first.
        Date ahora = new Date(1800000000000L);
        long segundo = 1000L;
        long dia = 24 * 60 * 60 * segundo;

        assertEquals("Hace 1 segundo", adaptador.diferenciaFechas(ahora, new Date(ahora.getTime() - segundo)));
        // 90 seconds gives "Hace 1 minuto", so any remainder below a whole unit is dropped, and a
        // count of 1 takes the singular word.
        assertEquals("Hace 1 minuto", adaptador.diferenciaFechas(ahora, new Date(ahora.getTime() - 90 * segundo)));
        assertEquals("Hace 2 horas", adaptador.diferenciaFechas(ahora, new Date(ahora.getTime() - 7200 * segundo)));
        assertEquals("Hace 3 dias", adaptador.diferenciaFechas(ahora, new Date(ahora.getTime() - 3 * dia)));
        // 61 days must count as 2 months and 400 days as 1 year, which bounds the length the
        // adapter may use for a month.
        assertEquals("Hace 2 meses", adaptador.diferenciaFechas(ahora, new Date(ahora.getTime() - 61 * dia)));
        assertEquals("Hace 1 año", adaptador.diferenciaFechas(ahora, new Date(ahora.getTime() - 400 * dia)));
    }

    @Test
    public void deslizarRecargaLaLista() throws Exception {
        RecyclerView lista = abrirDiarioUno();
        // Refreshing is expected to install a new adapter object rather than update the old one.
        RecyclerView.Adapter antes = lista.getAdapter();
        SwipeRefreshLayout deslizable = actividad.findViewById(R.id.swipe_refresh_layout);

        deslizar();
        // The test waits for both the new adapter and the end of the spinner, so the count below
        // reads the finished reload.
        Muestra.esperar(() -> lista.getAdapter() != antes && !deslizable.isRefreshing());

        assertNotSame(antes, lista.getAdapter());
        assertEquals(4, lista.getAdapter().getItemCount());
    }

    @Test
    public void unErrorOfreceCancelarOCargarDeNuevo() throws Exception {
        RecyclerView cuadricula = arrancar();
        // The empty folder is served only after the grid has loaded, so only the news request
        // fails.
        muestra.servir(vacia.getRoot());
        cuadricula.getChildAt(0).performClick();
        // The wait ends once a dialog newer than the progress dialog is the latest.
        Muestra.esperar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        List<Dialog> mostrados = ShadowDialog.getShownDialogs();
        // The second-to-last shown dialog is the progress dialog. It must still show while the
        // error is up, and only Cancelar closes it.
        Dialog progreso = mostrados.get(mostrados.size() - 2);
        assertTrue(progreso.isShowing());
        assertEquals("Error", shadowOf(error).getTitle());
        assertEquals("Error al cargar las noticias", shadowOf(error).getMessage());
        assertEquals("Cancelar", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Cargar de nuevo", error.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progreso.isShowing());

        // A refresh after cancelling fails again and brings up a new error dialog.
        deslizar();
        Muestra.esperar(() -> ShadowDialog.getLatestDialog() != error);
        // The sample is served just before Cargar de nuevo is pressed, so that retry loads the
        // four rows.
        muestra.servir(Muestra.CARPETA);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Muestra.esperarFilas(Muestra.lista(actividad, R.id.noticias_listview), 4);
    }

    @Test
    public void cadaCargaCierraSusIndicadores() throws Exception {
        File incompleta = vacia.newFolder();
        for (String nombre : new String[] {"fuente0.json", "fuente1.json"}) {
            // Each file holds one item with only ar_id set, a partial answer that the server still
            // returns with status 200.
            Files.write(new File(incompleta, nombre).toPath(), "[{\"ar_id\":\"1\"}]".getBytes());
        }
        // The news of Diario Uno, then the general feed that Back from the grid opens.
        for (boolean general : new boolean[] {false, true}) {
            // Each round starts a new activity. The folder served next is the one the setting
            // points at, because servir always repoints it.
            RecyclerView cuadricula = arrancar();
            muestra.servir(incompleta);
            if (general) {
                actividad.onBackPressed();
            } else {
                cuadricula.getChildAt(0).performClick();
            }
            Muestra.lista(actividad, R.id.noticias_listview);
            Dialog progreso = ShadowDialog.getLatestDialog();
            SwipeRefreshLayout deslizable = actividad.findViewById(R.id.swipe_refresh_layout);
            // Whatever the partial data does, the progress dialog must close within esperar's 10
            // seconds, or the test fails.
            Muestra.esperar(() -> !progreso.isShowing());

            // One refresh runs on the partial data and one on the empty folder (404). Each must
            // stop the spinner.
            deslizar();
            Muestra.esperar(() -> !deslizable.isRefreshing());
            muestra.servir(vacia.getRoot());
            deslizar();
            Muestra.esperar(() -> !deslizable.isRefreshing());
        }
    }

    @Test
    public void losAnunciosNuevosSustituyenALosDeAntes() {
        Noticia noticia = new Noticia();
        Noticias_Adapter adaptador = new Noticias_Adapter(RuntimeEnvironment.getApplication(),
                new ArrayList<Object>(Collections.nCopies(12, noticia)));
        adaptador.initNativeAds();
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> nuevas = new ArrayList<Object>(Collections.nCopies(12, noticia));
        // The checks below read nuevas itself, so the ad is expected to be inserted into the list
        // that updateList received.
        adaptador.updateList(nuevas);
        adaptador.initNativeAds();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second round all 12 news remain and index 10 holds a NativeAd.
        assertEquals(12, Collections.frequency(nuevas, noticia));
        assertTrue(nuevas.get(10) instanceof NativeAd);
    }

    @Test
    public void tocarUnaTarjetaAbreSuArticulo() throws Exception {
        RecyclerView lista = abrirDiarioUno();

        // findViewHolderForAdapterPosition returns a holder only for a laid-out row, which row 0
        // is after esperarFilas.
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Webview.class.getName(), intent.getComponent().getClassName());

        // The intent from the click is reused to build the article screen, so the Noticia extra
        // arrives exactly as the app sends it.
        Activity_Webview articulo = Robolectric.buildActivity(Activity_Webview.class, intent).setup().get();
        WebView web = articulo.findViewById(R.id.webview);
        // The shadow records the URL instead of loading it. The expected value is the enlace of
        // the tapped first row.
        assertEquals("https://diariouno.example/noticias/104", shadowOf(web).getLastLoadedUrl());
    }
}
