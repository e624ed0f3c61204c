/*
 * Shows news sources as rows with a name and a small logo. A tap swaps the main screen's
 * frame_container for a FuenteNoticiasFragment that receives the chosen Fuente as its "fuente"
 * argument. The context passed in must be a MainActivity, because the click handler casts it to
 * reach its fragment manager.
 */
package com.peltatix.rssnoticias.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.peltatix.rssnoticias.FuenteNoticiasFragment;
import com.peltatix.rssnoticias.GlideApp;
import com.peltatix.rssnoticias.MainActivity;
import com.peltatix.rssnoticias.R;
import com.peltatix.rssnoticias.model.Fuente;

import java.util.List;

public class RecyclerViewAdapter extends
        RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolders> {

    private List<Fuente> itemList;
    private Context context;

    public RecyclerViewAdapter(Context context, List<Fuente> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the item root's layout_
        // attributes.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_fuentes, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.countryName.setText(itemList.get(position).getNombre());
        // The logo loads cropped with a 200 ms cross-fade, and logo_claro shows while loading and
        // on failure.
        GlideApp.with(context)
                .load(itemList.get(position).getLogo_mini())
                .centerCrop()

                .transition(DrawableTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.logo_claro)
                .error(R.drawable.logo_claro)
                .into(holder.countryPhoto);

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView countryName;
        public ImageView countryPhoto;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            countryName = itemView.findViewById(R.id.country_name);
            countryPhoto = itemView.findViewById(R.id.country_photo);
        }

        /**
         * Reads the source at the holder's current position, so a tap opens the source shown in
         * that row now. replace removes whatever fragment is in frame_container, and no back stack
         * entry is added.
         */
        @Override
        public void onClick(View view) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("fuente", itemList.get(getPosition()));
            FuenteNoticiasFragment fragmentfuente = new FuenteNoticiasFragment();
            fragmentfuente.setArguments(bundle);
            FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, fragmentfuente);
            transaction.commit();
        }
    }
}
