/*
 * Shows the news sources in a three-column grid. onCreateView builds the RecyclerView and its
 * adapter over Array_fuentes and, when online, shows a progress dialog and requests the source
 * menu. The request, tagged "Fuentes", adds one Fuente per JSON entry and notifies the adapter,
 * and an error sends it again. onPause cancels it and, if the dialog was still up, marks it so
 * that onResume resends it; onStop and onDestroy also cancel it. doBack leaves for a
 * FindPeopleFragment built around a Fuente with id 0.
 */
package com.peltatix.rssnoticias;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peltatix.rssnoticias.adapter.RecyclerViewAdapter;
import com.peltatix.rssnoticias.model.Fuente;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuentesFragment extends Fragment implements MainActivity.OnBackPressedListener {
    private RecyclerView lista;
    private RecyclerViewAdapter adapter;
    private GridLayoutManager lLayout;

    /**
     * Filled only by appending in onResponse and never cleared here, so each successful load adds
     * its entries after any already present.
     */
    public ArrayList<Fuente> Array_fuentes = new ArrayList();

    private ProgressDialog dialog;
    /** Set by onPause when it cancelled a load that was still showing its dialog. */
    private boolean cargaCancelada;
    private static final String URL_FUENTES = "https://noticias.example/api-noticias/api/archivo/menu.json";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dialog = new ProgressDialog(getActivity());
        View rootView = inflater.inflate(
                R.layout.activity_fuente, container, false);

        // Three columns per row.
        lLayout = new GridLayoutManager(getActivity(),3);
        lista = rootView.findViewById(R.id.recycler_view);
        lista.addItemDecoration(new SpacesItemDecoration(2));
        // The adapter shares Array_fuentes, so after appending, notifyDataSetChanged is enough and
        // no new adapter is needed.
        adapter = new RecyclerViewAdapter(getActivity(),Array_fuentes);
        lista.setAdapter(adapter);
        lista.setHasFixedSize(true);
        lista.setLayoutManager(lLayout);

        rellenarFuentes();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fuentes");
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)getActivity()).setOnBackPressedListener(this);
    }


    private void inicializarListView() {
    }

    private void rellenarFuentes(){
        // Offline, only a toast appears; onResume does not retry this case, since cargaCancelada
        // stays false.
        if(isOnline()){
            dialog.setMessage("Cargando...");
            dialog.show();
            cargarFuentes();
        }else{
            Toast.makeText(getActivity().getBaseContext(),"Revise su conexión a internet.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NoticiasApplication.getInstance().cancelPendingRequests("Fuentes");
    }

    @Override
    public void onPause(){
        super.onPause();
        NoticiasApplication.getInstance().cancelPendingRequests("Fuentes");
        // The dialog stays up from rellenarFuentes until onResponse hides it, so its visibility
        // marks a load that is still pending.
        cargaCancelada = dialog.isShowing();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        NoticiasApplication.getInstance().cancelPendingRequests("Fuentes");
        // Closes the dialog window as the fragment ends, since onResponse only hides it.
        dialog.dismiss();
    }

    @Override
    public void onResume(){
        super.onResume();
        // A load cancelled by onPause is sent again.
        if (cargaCancelada) {
            cargaCancelada = false;
            cargarFuentes();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void cargarFuentes(){
        final JsonArrayRequest jsArrayRequest = new JsonArrayRequest(URL_FUENTES,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // hide keeps the dialog instance, so rellenarFuentes can show it
                            // again later.
                            if (dialog.isShowing()) {
                                dialog.hide();
                            }
                                for (int i = 0; i < response.length(); i++) {
                                    Fuente fuente = new Fuente();

                                    JSONObject jsonObject = response.getJSONObject(i);

                                    // getInt also accepts a numeric string; the getString keys
                                    // must be present or JSONException stops the loop, while
                                    // missing colour keys become "".
                                    fuente.setId(jsonObject.getInt("fu_li_id"));
                                    fuente.setNombre(jsonObject.getString("fu_li_nombre"));
                                    fuente.setColor_1(jsonObject.optString("fu_li_color1"));
                                    fuente.setColor_2(jsonObject.optString("fu_li_color2"));
                                    fuente.setPais(jsonObject.getString("fu_li_pais"));
                                    fuente.setIdioma(jsonObject.getString("fu_li_idioma"));
                                    fuente.setUrl_principal(jsonObject.getString("fu_li_url_principal"));
                                    fuente.setLogo_mini(jsonObject.getString("fu_li_url_logo_normal"));

                                    // Sources keep the order in which they arrive.
                                    Array_fuentes.add(fuente);
                                }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after both the normal and the JSONException path, so entries parsed
                        // before a bad one still show.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("json_version", "id paquete:com.peltatix.rssnoticias");
                Log.d("json_version", "error: " + error.toString());
                // Each error sends the request again at once, with no count or delay, and every
                // retry carries the same "Fuentes" tag that the lifecycle methods pass to
                // cancelPendingRequests.
                cargarFuentes();
            }
        });
        // Adding request to request queue
        NoticiasApplication.getInstance().addToRequestQueue(jsArrayRequest,"Fuentes");
    }

    @Override
    public void doBack() {
        Fuente fuenteApp = new Fuente();
        Bundle bundle = new Bundle();

        fuenteApp.setNombre("Noticias para ti");
        // With id 0, FindPeopleFragment builds the URL ".../fuente0.json" and titles itself
        // "Noticias para ti".
        fuenteApp.setId(0);
        bundle.putSerializable("fuente", fuenteApp );

        Fragment objFragment = new FindPeopleFragment();
        objFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, objFragment);
        // commit only schedules the swap, so the title set below is overwritten when
        // FindPeopleFragment's onCreateView sets the title to the Fuente name.
        transaction.commit();

        try{
            // Casting to MainActivity or a null action bar can throw here; such a RuntimeException
            // is caught and printed.
            MainActivity actividad = (MainActivity) getActivity();
            actividad.getSupportActionBar().setDisplayShowTitleEnabled(true);
            actividad.getSupportActionBar().setTitle("Titulo");
        }catch (RuntimeException error){
            error.printStackTrace();
        }
    }
}
