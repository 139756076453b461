/*
 * RecyclerView adapter that creates one linear_adapter_cat row for each Productcat entry in the
 * caller's list; onBindViewHolder writes nothing into the rows, so each row shows its layout as
 * inflated.
 */
package com.mireto.promanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mireto.promanager.R;
import com.mireto.promanager.pojo.Productcat;

import java.util.ArrayList;

public class ProductCategory extends RecyclerView.Adapter<ProductCategory.UsersViewHolder> {

    Context context;
    ArrayList<Productcat> arrayList;

    public ProductCategory(Context context, ArrayList<Productcat> arrayList) {
        this.context = context;
        // Keeps the caller's list by reference; the item count follows it.
        this.arrayList = arrayList;
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies the parent's layout params while leaving attachment to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.linear_adapter_cat,parent,false);
        return new UsersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Read on every call, so the count matches the current size of the shared list.
        return arrayList.size();
    }

    /**
     * Wraps the inflated row view; the declared text fields are not assigned here.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder {

        TextView textViewPatientName,textViewDate,textViewTime;

        public UsersViewHolder(View itemView) {
            super(itemView);


        }
    }
}
