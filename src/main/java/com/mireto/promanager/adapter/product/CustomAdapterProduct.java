/*
 * Shows products in a RecyclerView where each row has its own quantity and discount fields, a unit
 * spinner and an Add cart button. Text watchers on quantity and discount recompute the row amount
 * from the product's sell_price1 and tax slab. They keep the pre-discount total in the holder's
 * priceValue, and the spinner listener keeps the picked unit in uomText. Add cart checks quantity
 * and amount, then writes one row through DBSaleordermanagment using those holder values. When the
 * returned id is positive it asks ProductCategoryActivity to reload its data. filter rebuilds the
 * shown list from the full copy taken in the constructor.
 */
package com.mireto.promanager.adapter.product;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mireto.promanager.R;
import com.mireto.promanager.database.DBSaleordermanagment;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;
import com.mireto.promanager.product.ProductCategoryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class CustomAdapterProduct extends RecyclerView.Adapter<CustomAdapterProduct.UsersViewHolder> {

    /**
     * Unfiltered copy of the products, filled once in the constructor; filter reads it but never
     * changes it.
     */
    ArrayList<ProductResponse> arraylist = new ArrayList<>();
    /**
     * The list the rows are drawn from. It is the caller's own list object, so filter clearing and
     * refilling it changes the caller's list too.
     */
    ArrayList<ProductResponse> productArray = new ArrayList<>();
    /**
     * Replaced with a new list on every bind, so a spinner never shares its backing list with
     * another row.
     */
    ArrayList<String> arrayUOM = new ArrayList<>();
    private Activity context;
    DecimalFormat df;
    private float discountVal;
    Common common;

    //getting the context and product list with constructor
    public CustomAdapterProduct(Activity context, ArrayList<ProductResponse> productArray) {
        this.context = context;
        this.productArray = productArray;
        // A separate copy is needed because productArray is cleared by filter and could not
        // otherwise be restored.
        arraylist = new ArrayList<>();
        arraylist.addAll(productArray);
    }

    @NonNull
    @Override
    public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        //inflating and returning our view holder
        View view = LayoutInflater.from(context).inflate(R.layout.custom_product_list, parent, false);
        return new UsersViewHolder(view);
    }

    /**
     * Runs for every row that scrolls into view. It fills the texts, clears the inputs and gives
     * the spinner a new adapter built from this product's units.
     */
    @Override
    public void onBindViewHolder(@NonNull UsersViewHolder holder, int position) {
        // each row's spinner keeps its own list of units
        arrayUOM = new ArrayList<>();
        holder.textViewProductShortDesc.setText(productArray.get(position).getProduct_short_description());
        holder.textViewProductLongDesc.setText(productArray.get(position).getProduct_long_description());
        // Shows sell_price1, the same value the watchers parse to compute the amount.
        holder.textViewProductPrice.setText("RS " + productArray.get(position).getSell_price1());
        holder.textViewGST1.setText(productArray.get(position).getProduct_tax_slab() + " %GST");
        // a recycled row starts empty, not with the entries made for another product
        holder.editTextQTY.setText("");
        // Each setText here fires that field's watcher. With quantity already empty, the quantity
        // watcher only blanks the amount and the discount watcher does nothing.
        holder.editTextDiscount.setText("");
        holder.editTextAmount.setText("");


        String uomDesc1 = productArray.get(position).getUomDesc1();
        String uomDesc2 = productArray.get(position).getUomDesc2();

        // An empty unit description is skipped, so the spinner holds two, one or no entries. A
        // null description would throw at isEmpty.
        if (!uomDesc1.isEmpty()) {
            arrayUOM.add(uomDesc1);
        }

        if (!uomDesc2.isEmpty()) {
            arrayUOM.add(uomDesc2);
        }

        ArrayAdapter arrayAdapterSpinnerItem = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, arrayUOM);
        // Setting a new adapter lets the holder's selection listener report the first unit, which
        // then becomes uomText for Add cart.
        holder.spinnerUOM.setAdapter(arrayAdapterSpinnerItem);
    }

    @Override
    public int getItemCount() {
        // Counts the currently filtered list, not the full copy.
        return productArray.size();
    }

    /**
     * Listeners are attached once, when the view is created. They look up the product with
     * getAdapterPosition at event time, so a recycled holder always acts on the product it now
     * shows.
     */
    class UsersViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        Button buttonAddCart;
        TextView textViewProductShortDesc, textViewProductLongDesc, textViewProductPrice, textViewGST1;
        EditText editTextQTY, editTextAmount, editTextDiscount;
        /**
         * Last unit reported by the spinner. It is null until a selection arrives and is passed
         * unchanged to setQuotation.
         */
        String uomText;
        /**
         * Price times quantity before discount and GST, set by either watcher and read by Add
         * cart.
         */
        float priceValue;
        Spinner spinnerUOM;

        public UsersViewHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.cart_view);
            buttonAddCart = (Button) view.findViewById(R.id.button_add_cart);
            textViewProductShortDesc = (TextView) view.findViewById(R.id.textview_product_short_desc);
            textViewProductLongDesc = (TextView) view.findViewById(R.id.textview_long_desc);
            textViewProductPrice = (TextView) view.findViewById(R.id.textview_product_price);
            textViewGST1 = (TextView) view.findViewById(R.id.textview_gst1);

            spinnerUOM = view.findViewById(R.id.spinner);
            editTextQTY = (EditText) view.findViewById(R.id.editText_qty);
            editTextAmount = (EditText) view.findViewById(R.id.editText_amount);
            editTextDiscount = view.findViewById(R.id.editext_discount);

            editTextQTY.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The amount is blanked first, so it stays empty whenever a parse below fails.
                    editTextAmount.setText("");
                    if (!editTextQTY.getText().toString().trim().isEmpty()) {
                        try {
                            // If the holder has no adapter position (-1), get throws and the catch
                            // below leaves the amount blank.
                            Float price = Float.parseFloat(productArray.get(getAdapterPosition()).getSell_price1());
                            // Float.parseFloat("") throws, so no amount appears while the discount
                            // field is empty, even with a valid quantity.
                            Float discount = Float.parseFloat(editTextDiscount.getText().toString().trim());
                            Float gst1 = Float.parseFloat(productArray.get(getAdapterPosition()).getProduct_tax_slab());
                            // The shared df field is rebuilt on each change. Its pattern keeps at
                            // most two decimals and drops trailing zeros, so 200.0 prints as
                            // "200".
                            df = new DecimalFormat("###.##");
                            float qty = Float.parseFloat(editTextQTY.getText().toString().trim());
                            // priceValue belongs to this row, so Add cart stores this row's
                            // latest calculation.
                            priceValue = price * qty;
                            // Worked example: price 100 and quantity 2 give 200; a 10 discount
                            // gives 180; an 18 tax slab adds 32.4, so the amount shown is "212.4".
                            Float result = priceValue - ((priceValue * discount) / 100);
                            float gstValue = ((result * gst1) / 100);
                            float finalValue = result + gstValue;
                            editTextAmount.setText(String.valueOf(df.format(finalValue)));
                        } catch (Exception e) {
                            System.out.println("Decimal Format Exception");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            // Same calculation as the quantity watcher, triggered when the discount changes.
            editTextDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {

                        // Recalculates only when both fields have text. Only then is the amount
                        // cleared and rewritten.
                        if (!editTextQTY.getText().toString().trim().isEmpty() && !editTextDiscount.getText().toString().toString().isEmpty()) {
                            editTextAmount.setText("");
                            Float price = Float.parseFloat(productArray.get(getAdapterPosition()).getSell_price1());
                            Float discount = Float.parseFloat(editTextDiscount.getText().toString().trim());
                            Float gst1 = Float.parseFloat(productArray.get(getAdapterPosition()).getProduct_tax_slab());
                            df = new DecimalFormat("###.##");
                            float qty = Float.parseFloat(editTextQTY.getText().toString().trim());
                            priceValue = price * qty;
                            Float result = priceValue - ((priceValue * discount) / 100);
                            float gstValue = ((result * gst1) / 100);
                            float finalValue = result + gstValue;
                            editTextAmount.setText(String.valueOf(df.format(finalValue)));
                        }
                    } catch (Exception e) {
                        System.out.println("Number Format Exception");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            //Add button click listener
            buttonAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Common is built from the activity on each click to show the alert or the
                    // toast.
                    common = new Common(context);
                    String quantity = editTextQTY.getText().toString().trim();
                    String amount = editTextAmount.getText().toString().trim();

                    // Pattern.matches needs the whole string to equal "0", so "00" or "0.5" pass
                    // this check.
                    if (quantity.isEmpty() || Pattern.matches("0", quantity)) {
                        common.showAlertDialogBox("Quantity is required");
                        return;
                    } else if (amount.isEmpty()) {

                        // An empty amount means a watcher could not compute one, for example
                        // because the discount is blank or the quantity is not a number.
                        common.showAlertDialogBox("Amount is required");
                    } else {
                        System.out.println("Valid");
                        // The database is opened just for this one insert and closed right after
                        // it.
                        DBSaleordermanagment dbSaleordermanagment = new DBSaleordermanagment(context);
                        dbSaleordermanagment.open();

                        String shortDesc = textViewProductShortDesc.getText().toString().trim();
                        String longDesc = textViewProductLongDesc.getText().toString().trim();
                        String tax_slab = productArray.get(getAdapterPosition()).getGst1();
                        String tax_slab2 = productArray.get(getAdapterPosition()).getGst2();
                        String product_id = productArray.get(getAdapterPosition()).getProduct_id();
                        String product_tax_slab = productArray.get(getAdapterPosition()).getProduct_tax_slab();
                        String discount = editTextDiscount.getText().toString().trim();
                        // shortDesc and longDesc come from the row's visible texts, priceValue and
                        // uomText from this holder's latest watcher and spinner events, and
                        // discount is the raw field text.
                        long id = dbSaleordermanagment.setQuotation("99999", "1221", product_id, shortDesc, longDesc, quantity, amount, priceValue, tax_slab, tax_slab2, product_tax_slab, 0, discount, uomText);
                        dbSaleordermanagment.close();
                        // The toast is shown whatever id is returned. Only the reload below
                        // depends on id being positive.
                        common.showToast("Item Added successfully");
                        if (id > 0) {
                            // The reload happens only when the adapter is hosted by
                            // ProductCategoryActivity. Any other activity gets just the toast.
                            if (context instanceof ProductCategoryActivity) {
                                ((ProductCategoryActivity) context).setLocalDataAdapter();
                            }
                        }
                    }
                }
            });

            spinnerUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Stores the picked unit string for this row only.
                    uomText = (String) adapterView.getItemAtPosition(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }


    /**
     * The parameter is the search text. A product is kept when its short description contains it,
     * ignoring case under the default locale, so "ri" keeps "Rice". Empty text restores every
     * product.
     */
    public void filter(String arrayList) {
        String charText = arrayList.toLowerCase(Locale.getDefault());
        // Clearing the shown list first means repeated calls never stack results, because each
        // call starts again from arraylist.
        productArray.clear();
        if (charText.length() == 0) {
            productArray.addAll(arraylist);
        } else {
            for (ProductResponse wp : arraylist) {
                if (wp.getProduct_short_description().toLowerCase(Locale.getDefault()).contains(charText)) {
                    productArray.add(wp);
                }
            }
        }
        // A full refresh is used because any number of rows may have been added or removed.
        notifyDataSetChanged();
    }
}
