/*
 * Lists the quotation lines already saved, showing each line's descriptions, tax slab, quantity,
 * discount and amount, with a spinner holding only that line's unit. The remove icon deletes the
 * line by its row id through DBSaleordermanagment. On success it asks ProductCategoryActivity to
 * reload, because this adapter never removes entries from its own list.
 */
package com.mireto.promanager.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mireto.promanager.R;
import com.mireto.promanager.database.DBSaleordermanagment;
import com.mireto.promanager.pojo.Quotation;
import com.mireto.promanager.product.ProductCategoryActivity;

import java.util.ArrayList;

public class CustomItemAddList extends RecyclerView.Adapter<CustomItemAddList.MyViewHolder> {

    Context context;
    /**
     * Held by reference from the caller and only read here.
     */
    ArrayList<Quotation> quotationArray = new ArrayList<>();
    ArrayList<String> arrayListQOMText = new ArrayList<>();


    /**
     * Takes a raw ArrayList, but each element is used as a Quotation when a row is bound.
     */
    public CustomItemAddList(Context context, ArrayList quotationArray) {
        this.context = context;
        this.quotationArray = quotationArray;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while the spinner adapter and the database use the
        // context stored above.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_product_added_list, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewProductShortDesc.setText(quotationArray.get(position).getProduct_short_description());
        holder.textViewProductLongDesc.setText(quotationArray.get(position).getProduct_long_description());
        // The tax slab is shown exactly as stored, without the "%GST" suffix used in the product
        // list.
        holder.textViewGST1.setText(quotationArray.get(position).getTax_slab());
        holder.textviewQTY.setText(quotationArray.get(position).getQty());
        holder.textViewDiscount.setText(quotationArray.get(position).getDiscount());
        holder.textViewAmount.setText(quotationArray.get(position).getAmount());

        // each row's spinner shows only its own unit
        arrayListQOMText = new ArrayList<>();
        String uomText = quotationArray.get(position).getUomText();
        // The row's single saved unit is the only spinner entry, so nothing can be picked except
        // what was stored.
        arrayListQOMText.add(uomText);

        ArrayAdapter arrayAdapterSpinnerItem = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, arrayListQOMText);
        holder.spinnerUOM.setAdapter(arrayAdapterSpinnerItem);
    }

    @Override
    public int getItemCount() {
        return quotationArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        Button buttonAddCart;
        TextView textViewProductShortDesc, textViewProductLongDesc, textViewProductPrice, textViewGST1;
        TextView textviewQTY, textViewAmount, textViewDiscount;
        Spinner spinnerUOM;
        TextView name;
        private ImageView imageViewRemove;

        public MyViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.cart_view);
            buttonAddCart = (Button) view.findViewById(R.id.button_add_cart);
            textViewProductShortDesc = (TextView) view.findViewById(R.id.textview_product_short_desc);
            textViewProductLongDesc = (TextView) view.findViewById(R.id.textview_long_desc);
            textViewProductPrice = (TextView) view.findViewById(R.id.textview_product_price);
            textViewGST1 = (TextView) view.findViewById(R.id.textview_gst1);
            spinnerUOM = view.findViewById(R.id.spinner);
            // The ids match the entry fields of the product row, and the values are shown
            // read-only as TextViews; an EditText is a TextView, so the cast holds either way.
            textviewQTY = (TextView) view.findViewById(R.id.editText_qty);
            textViewAmount = (TextView) view.findViewById(R.id.editText_amount);
            textViewDiscount = view.findViewById(R.id.editext_discount);
            imageViewRemove = view.findViewById(R.id.imageView_remove_item);

            imageViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the row id belongs to the line
                    // currently shown in this holder.
                    String rowId = quotationArray.get(getAdapterPosition()).getRowid();
                    System.out.println("Row Id" + rowId);

                    DBSaleordermanagment dbSaleordermanagment = new DBSaleordermanagment(context);
                    dbSaleordermanagment.open();
                    // The boolean returned by removeItem is the only thing that decides whether
                    // the screen is refreshed.
                    boolean isSavedSuccessful = dbSaleordermanagment.removeItem(rowId);
                    dbSaleordermanagment.close();

                    // If the delete fails, nothing on screen changes and no message is shown.
                    if (isSavedSuccessful) {
                        if (context instanceof ProductCategoryActivity) {
                            ((ProductCategoryActivity) context).setLocalDataAdapter();
                        }
                    }

                }
            });
        }
    }
}
